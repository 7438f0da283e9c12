package asia.proxure.keepdata;

import android.view.View;

/**
 * Inverts the pager selection and redraws the list.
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
