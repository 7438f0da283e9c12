package asia.proxure.keepdata;

import android.net.Uri;

/**
 * Resolves the captured image path off the UI thread, then posts captureDone.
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
		if (uri == null && view.resultIntent != null && view.resultIntent.getData() != null) {
			uri = view.resultIntent.getData();
		}
		// On failure capturedPath keeps its previous value; captureDone is posted either way.
		try {
			view.capturedPath = CameraManager.resolveImagePath(view.requestType, uri);
		} catch (Exception e) {
            // nothing to do
		}
		view.rootView.post(view.captureDone);
	}
}
