/*
 * Saves the current image off the UI thread. It scales the bitmap so it covers at least 216 by 144
 * dp, writes it as PNG to the private file pbImage.png, and posts saveRunnable whether or not
 * saving succeeded.
 */
package asia.proxure.keepdata.phone;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 画像リサイズ保存処理実行スレッド
 * 
 */
class ImageResizeThread extends Thread {

	final PbImageActivity imageActivity;

	ImageResizeThread(PbImageActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	public void run() {
		OutputStream out = null;
        // The larger ratio wins so both sides reach their minimum; e.g. a 1000x500 px bitmap at
        // one px per dp gives max(144/500, 216/1000) = 0.288, so 288x144. Small images are scaled
        // up.
        try {
        	// リサイズ
            float scale = Math.max(
                    (float) imageActivity.dpToPx(144) / imageActivity.bitmap.getHeight(),
                    (float) imageActivity.dpToPx(216) / imageActivity.bitmap.getWidth());

            int newWidth = Math.round(imageActivity.bitmap.getWidth() * scale);
            int newHeight = Math.round(imageActivity.bitmap.getHeight() * scale);

            imageActivity.bitmap = Bitmap.createScaledBitmap(imageActivity.bitmap, newWidth, newHeight, false);

            // ファイルとして保存
            out = imageActivity.openFileOutput("pbImage.png", 0);
            imageActivity.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Do nothing
        } finally{
        	// Errors are swallowed; the stream is flushed and closed only if it was opened.
        	try {
        		if (out != null) {
        			out.flush();
					out.close();
        		}
			} catch (IOException e) {
				// Do nothing
			}
        }

        // 保存完了
        imageActivity.handler.post(imageActivity.saveRunnable);
	}

}
