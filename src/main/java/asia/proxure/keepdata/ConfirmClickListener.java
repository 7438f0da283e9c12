/*
 * Overwrite handler of the confirm dialog: queues the upload through sendPutRequest with the
 * existing entry's id and edit permission, so the stored name gets the PUT prefix.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialogRunnable owner;

	ConfirmClickListener(ConfirmDialogRunnable owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.controller.sendPutRequest(owner.controller.folderStatus.getFolderId(), owner.controller.folderStatus.getEditPermission());
	}
}
