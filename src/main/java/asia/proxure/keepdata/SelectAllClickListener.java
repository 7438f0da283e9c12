package asia.proxure.keepdata;

import android.view.View;

/**
 * Moves the pager back one page and redraws the list.
 */
class SelectAllClickListener implements View.OnClickListener {
	final ShareFolderView folderView;
	SelectAllClickListener(ShareFolderView folderView) {
		this.folderView = folderView;
	}
	@Override
	public void onClick(View view) {
		folderView.pager.skipToPrevious();
		folderView.refreshList();
	}
}
