package asia.proxure.keepdata;

import android.view.View;

/**
 * Moves the pager forward one page and redraws the list.
 */
class InvertSelectionClickListener implements View.OnClickListener {
	final ShareFolderView folderView;
	InvertSelectionClickListener(ShareFolderView folderView) {
		this.folderView = folderView;
	}
	@Override
	public void onClick(View view) {
		folderView.pager.skipToNext();
		folderView.refreshList();
	}
}
