package asia.proxure.keepdata;

import android.view.View;

/**
 * Moves the pager to the first page and redraws the list.
 */
class ClearSelectionClickListener implements View.OnClickListener {
	final ShareFolderView folderView;
	ClearSelectionClickListener(ShareFolderView folderView) {
		this.folderView = folderView;
	}
	@Override
	public void onClick(View view) {
		folderView.pager.firstPage();
		folderView.refreshList();
	}
}
