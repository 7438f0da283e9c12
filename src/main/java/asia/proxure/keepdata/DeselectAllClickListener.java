package asia.proxure.keepdata;

import android.view.View;

/**
 * Moves the pager to the last page and redraws the list.
 */
class DeselectAllClickListener implements View.OnClickListener {
	final ShareFolderView folderView;
	DeselectAllClickListener(ShareFolderView folderView) {
		this.folderView = folderView;
	}
	@Override
	public void onClick(View view) {
		folderView.pager.lastPage();
		folderView.refreshList();
	}
}
