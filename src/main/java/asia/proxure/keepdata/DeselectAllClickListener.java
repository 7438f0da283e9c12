package asia.proxure.keepdata;

import android.view.View;

/**
 * Deselects every item in the pager and redraws the list.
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
