/*
 * Runs after a phonebook reload. When pendingCount is zero the loaded pbList is shown. Then the
 * progress dialog closes and pendingCount is passed to DialogHelper.showErrorCode.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;

/**
 * Runnable that updates the UI once phonebook refresh operations complete.
 */
class PbListRefreshRunnable implements Runnable {

	final PbListView view;

	PbListRefreshRunnable(PbListView holder) {
		this.view = holder;
	}

	@Override
	public void run() {
		if (this.view.pendingCount == 0) {
			this.view.setPbList(this.view.pbList);
		}
		if (this.view.progressDialog != null) {
			this.view.progressDialog.dismiss();
			// Nulling it lets the next refresh open a new dialog.
			this.view.progressDialog = null;
		}
		new DialogHelper(this.view.context).showErrorCode(this.view.pendingCount);
	}
}
