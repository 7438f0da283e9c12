/*
 * doneTask: it restores saveMode to "1", dismisses the progress dialog and reports result to
 * listener. If existingNames has entries, it then shows the overwrite prompt listing them.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.ResourceHelper;

class ShowExistRunnable implements Runnable {
	final FileMoveHelper owner;
	
	ShowExistRunnable(final FileMoveHelper helper) {
		owner = helper;
	}
	@Override
	public void run() {
		owner.saveMode = "1";
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		if (owner.listener != null) {
			owner.listener.onResult(owner.result);
		}
		
		if (owner.existingNames != null && owner.existingNames.size() != 0) {
			// The single "Exsit" key holds every conflicting display name, concatenated in order.
			String message = ResourceHelper.getCopyExistedMessage(owner.context, ((StringBuffer)owner.existingNames.get("Exsit")).toString());
			owner.showMessage(message, true);
		}
	}
}
