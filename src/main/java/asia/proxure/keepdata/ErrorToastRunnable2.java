/*
 * Runs on the helper's handler thread when the worker stops on a code that has no message group.
 * It closes the progress dialog, then shows a toast for code 410 or an error-code dialog for any
 * other code.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;

class ErrorToastRunnable2 implements Runnable {
	final FileSendHelper owner;
	
	ErrorToastRunnable2(FileSendHelper owner) {
		this.owner = owner;
	}

	public void run() {
		if (this.owner.progressDialog != null) {
			this.owner.progressDialog.dismiss();
			this.owner.progressDialog = null;
		}
		switch (this.owner.resultCode) {
			case 410:
				Toast.makeText(this.owner.context, ResourceHelper.getSharefolderGoneId(), Toast.LENGTH_LONG).show();
				break;
			default:
				DialogHelper dialog = new DialogHelper(this.owner.context);
				dialog.showErrorCode(this.owner.resultCode);
		}
	}
}
