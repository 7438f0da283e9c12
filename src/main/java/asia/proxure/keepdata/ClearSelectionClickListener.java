package asia.proxure.keepdata;

import android.view.View;

/**
 * Clears the pager selection and redraws the list.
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
