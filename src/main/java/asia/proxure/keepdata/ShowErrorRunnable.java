/*
 * Posted on failure: it dismisses the progress dialog and picks a long toast from result's
 * position. Codes 4092, 4093, 404, 507 and 409 have fixed messages, and others go to
 * DialogHelper.showErrorToast with the mode. result must be set before posting.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;

class ShowErrorRunnable implements Runnable {
	final FileMoveHelper owner;
	
	ShowErrorRunnable(final FileMoveHelper helper) {
		owner = helper;
	}

	@Override
	public void run() {
		// Cleared so the next start method creates a new progress dialog.
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		
		switch (owner.result.getPosition()) {
		case 4092:
			Toast.makeText(owner.context, ResourceHelper.getCopyingConflictMessage(owner.context, false, owner.mode), Toast.LENGTH_LONG).show();
			break;
		case 4093:
			Toast.makeText(owner.context, ResourceHelper.getCopyingWaitMessage(owner.context, false), Toast.LENGTH_LONG).show();
			break;
		case 404:
			Toast.makeText(owner.context, ResourceHelper.getFileNotFoundMessage(owner.context, false), Toast.LENGTH_LONG).show();
			break;
		case 507:
			Toast.makeText(owner.context, ResourceHelper.getStorageOversizeMessage(owner.context), Toast.LENGTH_LONG).show();
			break;
		case 409:
			// The 409 text depends on action, so folder and slide names get their own message.
			Toast.makeText(owner.context, ResourceHelper.getConflictMessageId(owner.action), Toast.LENGTH_LONG).show();
			break;
		default:
			final DialogHelper dialog = new DialogHelper(owner.context);
			dialog.showErrorToast(owner.result.getPosition(), owner.mode);
			break;
		}
	}
}
