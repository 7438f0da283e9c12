package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;

/**
 * Runnable posted back to the UI thread after a background load; in mode 2 it then loads the groups.
 */
class PbEditRunnable implements Runnable {

	final PbEditActivity activity;

	PbEditRunnable(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void run() {
		// After a failed load the error is shown, but mode 2 still goes on to load the groups.
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
			this.activity.progressDialog = null;
		}
		if (this.activity.pendingCount == 0) {
			this.activity.loadPhoto();
		} else {
			new DialogHelper(this.activity).showErrorCode(this.activity.pendingCount);
		}
		if (this.activity.openMode == 2) {
			// The progress dialog is reused if one is already open.
			if (this.activity.progressDialog == null) {
				this.activity.progressDialog = DialogHelper.showNetProgress(this.activity);
			}
			new PbEditGroupLoadThread(this.activity).start();
		}
	}
}
