/*
 * Finishes a camera round trip on the UI thread, using resultCode, requestCode and savedName
 * stored on the view. Request 1 is a photo and request 3 a video, which restarts capture after
 * each success. Request 2 is the AlbumPageView review screen, opened after a photo when WebDAV is
 * on.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;

/**
 * Handles the camera result on the UI thread after UriFetchThread has resolved savedName.
 */
class CaptureResultTask implements Runnable {
	final AlbumPictureFolderView view;
	CaptureResultTask(AlbumPictureFolderView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}	
		// If the camera is cancelled after a photo, request 1, the code falls to the else branch
		// below, which deletes savedName and the CameraManager temp file.
		if (view.resultCode == Activity.RESULT_OK) {
			if (CarrierSettings.webdavEnabled && view.requestCode == 1) {
				// An empty savedName means the path could not be resolved, so there is nothing
				// to copy.
				if (!"".equals(view.savedName)) {
					CameraManager.copyPicture(view.savedName, false);
				}
				Intent intent = new Intent(view, AlbumPageView.class);
				intent.putExtra("SDCARD", true);
				intent.putExtra("IN_CAMERA", true);
				view.startActivityForResult(intent, 2);
			} else {
				// Without WebDAV, an unresolved path goes to the gallery through
				// savePictureToGallery, and a resolved one is copied with the true flag.
				if (view.requestCode == 3 ||
						view.requestCode == 1) {
					if ("".equals(view.savedName)) {
						CameraManager.savePictureToGallery();
					} else {
						CameraManager.copyPicture(view.savedName, true);
					}
				}
			}
			try {
				// After each saved video, recording starts again with the same request code 3,
				// until the user cancels.
				if (view.requestCode == 3) {
					Intent intent = CameraManager.createCaptureIntent(MediaStore.ACTION_VIDEO_CAPTURE);
					view.startActivityForResult(intent, 3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Leaving the review screen without RESULT_OK reopens the photo camera as request 1.
			// reloading is set to true first.
			if (view.requestCode == 2) {
				ActivityStack.reloading = true;
				try {
					Intent intent = CameraManager.createCaptureIntent(MediaStore.ACTION_IMAGE_CAPTURE);
					view.startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CameraManager.deleteFile(view.savedName);
				CommonUtils.deleteFile(CameraManager.getFilePath());
			}
		}
	}
}
