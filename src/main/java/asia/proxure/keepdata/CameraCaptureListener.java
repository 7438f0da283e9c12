/*
 * Launches the system camera for a still picture on click. First a toast shows when external
 * storage is not mounted, and a limit message shows when the album function flag is on. Any
 * exception while preparing or starting the camera is printed and the click ends.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

class CameraCaptureListener implements View.OnClickListener {
	final AlbumPictureFolderView activity;
	
	CameraCaptureListener(AlbumPictureFolderView owner) {
		activity = owner;
	}
	@Override
	public void onClick(View v) {
		if (!CommonUtils.isExternalStorageMounted()) {
			Toast.makeText(this.activity, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
		} else if (DialogHelper.isFlagOn(activity.prefStore.getFuncAlbum())) {
			DialogHelper.showLimitMessage(activity);
		} else {
			try {
				CameraManager manager = new CameraManager();
				manager.init(activity);
				Intent intent = CameraManager.createCaptureIntent(MediaStore.ACTION_IMAGE_CAPTURE);
				ActivityStack.reloading = true;
				// Request code 1 here and 3 in the video capture listener tell the two captures
				// apart when their results come back.
				activity.startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
