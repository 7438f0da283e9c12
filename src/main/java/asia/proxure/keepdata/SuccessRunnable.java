/*
 * Runs on the handler's thread after an operation succeeds. It clears the shared progress dialog,
 * reports resultCode to the listener, and for lock operations 17 and 18 shows either a dialog
 * listing the files that failed or a short result toast.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;

class SuccessRunnable implements Runnable {

	final FileActionHandler owner;

	 SuccessRunnable(FileActionHandler context) {
		 owner = context;
	 }

	@Override
	public void run() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}

		// The listener is told before any message is shown, and this happens for every operation
		// type.
		if (owner.listener != null){
			owner.listener.onStatus(owner.resultCode);
		}

		if (owner.operationType == 17 || owner.operationType == 18) {
			StringBuffer message;

			// Any text collected in errorMessages means a partial failure, so a dialog lists those
			// files after the lock summary.
			if (owner.errorMessages.length() > 0) {
				message = new StringBuffer()
					.append(ResourceHelper.getFilesLockMessage(owner.context, owner.operationType))
					.append("\n" + owner.errorMessages);

				owner.showErrorDialog(message.toString(), false);
			} else {
				Toast.makeText(owner.context, ResourceHelper.getLockResultMessageId(owner.operationType), Toast.LENGTH_LONG).show();
			}
		}
	}

}
