/*
 * Posted when the worker has gone through every item. It closes the progress dialog and passes the
 * last result code to the listener. If any group of skipped or failed items was recorded, it shows
 * them in one alert with an OK button.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;

import asia.proxure.keepdata.util.ResourceHelper;

class OperationResultRunnable implements Runnable {
	final FileSendHelper owner;
	
	OperationResultRunnable(FileSendHelper owner) {
		this.owner = owner;
	}

	public void run() {
		if (this.owner.progressDialog != null) {
			this.owner.progressDialog.dismiss();
			this.owner.progressDialog = null;
		}
		if (this.owner.listener != null) {
			this.owner.listener.onResult(this.owner.resultCode);
		}
		if (this.owner.messages.size() != 0) {
			StringBuffer message = this.owner.buildMessage();
			if (!"".equals(message.toString())) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this.owner.context);
				dialog.setTitle(ResourceHelper.getDeleteTitle(this.owner.context))
					  .setMessage(message.toString())
					  .setPositiveButton(ResourceHelper.getOkButtonId(), null)
					  .show();
			}
		}
	}
}
