/*
 * Camera button on the image screen. Without mounted external storage it shows a short toast and
 * stops. Otherwise it prepares CameraManager and launches an image-capture intent for result under
 * request code 2.
 */
package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import asia.proxure.keepdata.CameraManager;
import asia.proxure.keepdata.util.CommonUtils;

import jp.co.nsw.appnow.R;

/**
 * カメラボタンクリックリスナ<br />
 * (カメラアプリを起動)<br />
 * 
 */
class ImageCaptureClickListener implements View.OnClickListener {

	final PbImageActivity imageActivity;

	ImageCaptureClickListener(PbImageActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isExternalStorageMounted()) {
			Toast.makeText(imageActivity, R.string.no_sdcard_msg,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Any exception while preparing or launching the camera is only printed and the screen
		// stays as it was.
		try {
			CameraManager camera = new CameraManager();
			camera.init(imageActivity);

			Intent intent = CameraManager.createCaptureIntent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageActivity.startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
