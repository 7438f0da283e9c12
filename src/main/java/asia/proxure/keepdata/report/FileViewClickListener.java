/*
 * Routes a tap on the action bar button to the owning view's add-file popup menu.
 */
package asia.proxure.keepdata.report;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

class FileViewClickListener implements ActionBarListener {
	final SelectAttachedFileView owner;

	FileViewClickListener(SelectAttachedFileView owner) {
		this.owner = owner;
	}

	@Override
	public void onActionClick(View v) {
		owner.showAddMenu(v);
	}
}
