package asia.proxure.keepdata;

import java.util.ArrayList;

/**
 * Rebuilds only the visible page from the paginator, without sorting, then posts refreshUi.
 */
class RefreshListThread extends Thread {
	final AlbumPictureFolderView view;
	RefreshListThread(AlbumPictureFolderView view) {
		this.view = view;
	}

	public void run() {
		view.displayItems = new ArrayList<FileInfo>();
		view.displayItems = view.paginator.getPageItems();
		view.rootView.post(view.refreshUi);
	}
}
