/*
 * Rotate button. It replaces the shown bitmap with a copy turned 90 degrees and tracks the total
 * turn in zoomScale, which cycles through 0, 90, 180 and 270.
 */
package asia.proxure.keepdata.phone;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

/**
 * 回転ボタンクリックリスナ<br />
 * (画像を９０°回転)<br />
 * 
 */
class ImageRotateClickListener implements View.OnClickListener {

	final PbImageActivity imageActivity;

	ImageRotateClickListener(PbImageActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens until a bitmap has been loaded.
		if (this.imageActivity.bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);

            imageActivity.bitmap = Bitmap.createBitmap(this.imageActivity.bitmap,
            		0, 0,
            		imageActivity.bitmap.getWidth(),
            		imageActivity.bitmap.getHeight(),
            		matrix, false);
            imageActivity.imageView.setImageBitmap(imageActivity.bitmap);

            // 回転
            imageActivity.zoomScale += 90;
            // Wrapping at 360 keeps the counter within 0 to 270; e.g. 270 plus 90 becomes 0.
            if (imageActivity.zoomScale == 360) {
            	imageActivity.zoomScale = 0;
            }
        }
	}

}
