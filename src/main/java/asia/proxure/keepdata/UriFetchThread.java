package asia.proxure.keepdata;

import android.net.Uri;

/**
 * Resolves the captured image path off the UI thread, then posts saveFinishedTask.
 */
class UriFetchThread extends Thread {
	final AlbumPictureFolderView view;
	UriFetchThread(AlbumPictureFolderView view) {
		this.view = view;
	}
	public void run() {
		Uri uri;
		uri = CameraManager.getImageUri();
		// Falls back to the result Intent's data when the camera manager has no URI.
		if (uri == null && view.resultData != null && view.resultData.getData() != null) {
			uri = view.resultData.getData();
		}
		// On failure savedName keeps its previous value; saveFinishedTask is posted either way.
		try {
			view.savedName = CameraManager.resolveImagePath(view.requestCode, uri);
		} catch (Exception e) {
            // nothing to do
		}
		view.handler.post(view.saveFinishedTask);
	}
}
