package asia.proxure.keepdata;

import java.util.ArrayList;

/**
 * Rebuilds only the visible page from the paginator, without sorting, then posts refreshTask.
 */
class RefreshListThread extends Thread {
	final AlbumPictureFolderView view;
	RefreshListThread(AlbumPictureFolderView view) {
		this.view = view;
	}

	public void run() {
		view.imageItems = new ArrayList<FileInfo>();
		view.imageItems = view.paginator.getPageItems();
		view.handler.post(view.refreshTask);
	}
}
