package asia.proxure.keepdata.phone;

import android.app.Activity;

import asia.proxure.keepdata.DialogHelper;

/**
 * Posted after the entry was saved or deleted: closes the editor with RESULT_OK, or shows the
 * error and stays.
 */
class PbEditRefreshRunnable implements Runnable {

	final PbEditActivity activity;

	PbEditRefreshRunnable(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void run() {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
			this.activity.progressDialog = null;
		}
		// Any value other than 0 is an error code. The editor stays open, so the user can try
		// again.
		if (this.activity.pendingCount == 0) {
			this.activity.finishWithResult(Activity.RESULT_OK);
		} else {
			new DialogHelper(this.activity).showErrorCode(this.activity.pendingCount);
		}
	}
}
