package asia.proxure.keepdata;

import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdata.util.FileComparator;

/**
 * Re-sorts the loaded items with the current sort order, then rebuilds the visible page.
 */
class SortFolderThread extends Thread {
	final AlbumPictureFolderView view;

	SortFolderThread(AlbumPictureFolderView view) {
		this.view = view;
	}

	public void run() {
		Collections.sort(view.currentItems, new FileComparator(view.accessLevel, view.settings.getSortOrder()));
		// This empty list is replaced immediately by the page items.
		view.displayItems = new ArrayList<FileInfo>();
		view.displayItems = view.paginator.getPageItems();
		view.rootView.post(view.refreshUi);
	}
}
