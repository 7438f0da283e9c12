/*
 * Shows a dialog listing every page of folderView's pager and hands the chosen entry to
 * PageItemClickListener.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnow.R;

class PageJumpClickListener implements View.OnClickListener {
	final ShareFolderView folderView;
	PageJumpClickListener(ShareFolderView folderView) {
		this.folderView = folderView;
	}
	@Override
	public void onClick(View view) {
		// Each entry is the page string followed by a 1-based number. A pager with zero pages
		// gives an empty list.
		String[] pageNames = new String[folderView.pager.getPageCount()];
		for (int i = 0; i < folderView.pager.getPageCount(); i++) {
			pageNames[i] = folderView.getString(R.string.page) + (i + 1);
		}
		new AlertDialog.Builder(folderView)
			.setTitle(folderView.getString(R.string.page_goto))
			.setItems(pageNames, new PageItemClickListener(this))
			.show();
	}
}
