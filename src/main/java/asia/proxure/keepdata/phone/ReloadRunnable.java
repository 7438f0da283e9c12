package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;

/**
 * Reloads the phonebook list, or shows the error code when the previous request failed.
 */
class ReloadRunnable implements Runnable {

	final PbListView view;

	ReloadRunnable(PbListView holder) {
		this.view = holder;
	}

	@Override
	public void run() {
		if (this.view.progressDialog != null) {
			this.view.progressDialog.dismiss();
			this.view.progressDialog = null;
		}
		if (this.view.pendingCount == 0) {
			this.view.getPhonebookList();
		} else {
			new DialogHelper(this.view.context).showErrorCode(this.view.pendingCount);
		}
	}
}
