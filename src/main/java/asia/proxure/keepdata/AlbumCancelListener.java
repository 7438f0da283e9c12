package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.shareserver.ShareServerClient;

/**
 * Dialog cancel handler that aborts a folder load and rolls the list back to what was shown
 * before.
 */
class AlbumCancelListener implements DialogInterface.OnCancelListener {
	final AlbumPictureFolderView view;
	private final boolean pushHistory;
	AlbumCancelListener(AlbumPictureFolderView view, boolean pushHistory) {
		this.view = view;
		this.pushHistory = pushHistory;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		ShareServerClient.cancelled = true;
		view.stopped = true;
		view.progressDialog = null;
		// Restores the list saved by FolderLoadThread before it cleared currentItems, so the
		// screen keeps its old contents.
		view.currentItems = view.previousItems;
		// History is adjusted only at level 0 and only when the caller asked for it.
		if (pushHistory && view.level == 0) {
			if (view.pushCurrent) {
				view.pathHistory.push(view.folderPath);
			} else if (!view.pathHistory.isEmpty()) {
				view.pathHistory.pop();
			}
		}
	}
}
