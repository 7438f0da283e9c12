/*
 * Applies a choice from the page-jump dialog and redraws the list.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class PageItemClickListener implements DialogInterface.OnClickListener {
	final PageJumpClickListener listener;
	PageItemClickListener(PageJumpClickListener listener) {
		this.listener = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is zero-based, so choosing the first entry sets page 1.
		listener.folderView.pager.setCurrentPage(which + 1);
		listener.folderView.refreshList();
	}
}
