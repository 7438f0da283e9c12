/*
 * On a page selection, shows the network progress dialog unless one is already open, then reloads
 * the phonebook on a new PhonebookLoadThread.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.PageSelectListener2;

/**
 * Shows a progress dialog and reloads the phonebook.
 */
class PbRefreshListener implements PageSelectListener2 {

	final PbListView view;

	PbRefreshListener(PbListView holder) {
		this.view = holder;
	}

	@Override
	public void onPageSelected(int page) {
		if (this.view.progressDialog == null) {
			this.view.progressDialog = DialogHelper.showNetProgress(this.view.context);
		}
		new PhonebookLoadThread(this.view).start();
	}
}
