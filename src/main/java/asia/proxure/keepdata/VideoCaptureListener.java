/*
 * Launches the system video camera on click. First a toast shows when external storage is not
 * mounted, and a limit message shows when the album function flag is on. Any exception while
 * preparing or starting the camera is printed and the click ends.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

class VideoCaptureListener implements View.OnClickListener {
	final AlbumPictureFolderView activity;
	
	VideoCaptureListener(AlbumPictureFolderView owner) {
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
				Intent intent = CameraManager.createCaptureIntent(MediaStore.ACTION_VIDEO_CAPTURE);
				ActivityStack.reloading = true;
				// Request code 3 separates the video result from the still capture's code 1 when
				// it returns.
				activity.startActivityForResult(intent, 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
