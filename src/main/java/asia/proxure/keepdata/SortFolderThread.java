/*
 * Re-sorts the loaded items off the UI thread using the preferred sort id, rebuilds the page
 * items, and posts refreshTask.
 */
package asia.proxure.keepdata;

import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdata.util.FileComparator;

class SortFolderThread extends Thread {
	final AlbumPictureFolderView view;

	SortFolderThread(AlbumPictureFolderView view) {
		this.view = view;
	}

	public void run() {
		// Sorts selectedItems in place. The comparator receives the parent-folder label along with
		// the sort id.
		Collections.sort(view.selectedItems, new FileComparator(view.parentFolderLabel, view.prefStore.getSortId()));
		view.imageItems = new ArrayList<FileInfo>();
		view.imageItems = view.paginator.getPageItems();
		view.handler.post(view.refreshTask);
	}
}
