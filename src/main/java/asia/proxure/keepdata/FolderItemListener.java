/*
 * Routes taps on folder list rows to the activity, looking up each row by position in the current
 * page loader.
 */
package asia.proxure.keepdata;

import android.view.View;

import asia.proxure.keepdata.db.UploadThread;

class FolderItemListener implements ItemActionListener2 {
	final FolderLoadTask parent;
	
	FolderItemListener(FolderLoadTask owner) {
		parent = owner;
	}
	
	@Override
	public void onItemClick(int position) {
		FileInfo item = parent.activity.pageLoader.getItemAt(position);
		// An item with checked2 set acts only while UploadThread.stopRequested is true, and then
		// passes action 7. Otherwise a tap on it does nothing.
		if (item.isChecked2()) {
			if (UploadThread.stopRequested) {
				parent.activity.handleItemAction(7, item);
			}
		} else if (item.isFolder()) {
			parent.activity.openEntry(item);
		} else {
			parent.activity.downloadOrOpen(item, null, 5);
		}
	}
	@Override
	public void onItemMenuClick(View item, int position) {
		parent.activity.showItemPopup(item, parent.activity.pageLoader.getItemAt(position));
	}
	@Override
	public void onItemLongClick(int position) {
		FileInfo item = parent.activity.pageLoader.getItemAt(position);
		// The parent-folder row gets no details dialog on long press.
		if (!item.isParentFolder()) {
			DialogHelper dialog = new DialogHelper(parent.activity);
			dialog.showDetails(item);
		}
	}
}
