/*
 * Handles refresh messages for the folder view: 1 reloads the folder in the background and
 * anything else redraws the list.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.db.UploadThread;

class RefreshHandler extends Handler {
	final AlbumPictureFolderView view;
	RefreshHandler(AlbumPictureFolderView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// For what 1, a FolderLoadThread starts and the upload progress and file name are reset.
		if (msg.what == 1) {
			FolderLoadThread thread = new FolderLoadThread(view);
			thread.start();
            UploadThread.progress = 0.0f;
            UploadThread.currentFileName = "";
		} else {
			// Other codes only redraw, and only once pageLoader exists.
			if (view.pageLoader != null) {
				view.pageLoader.notifyDataSetChanged();
			}
		}
		super.handleMessage(msg);
	}
}
