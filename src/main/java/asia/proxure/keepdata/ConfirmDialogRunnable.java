/*
 * Runs on the UI handler after FolderStatusThread and decides how a single-item upload continues.
 * With no folder status, the upload is queued at once without a folder id. Otherwise a dialog
 * either refuses a protected entry with only an OK button, or offers an overwrite through
 * ConfirmClickListener.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;

import asia.proxure.keepdata.util.ResourceHelper;

class ConfirmDialogRunnable implements Runnable {
	final ShareOperationController controller;

	ConfirmDialogRunnable(ShareOperationController controller) {
		this.controller = controller;
	}

	public void run() {
		if (controller.progressDialog != null) {
			controller.progressDialog.dismiss();
			controller.progressDialog = null;
		}

		// A null status means the lookup did not store an entry, so the target is treated as new
		// and the shared flag set by startOperation is used.
		if (controller.folderStatus == null) {
			controller.sendPutRequest(null, controller.sharedFlag);
			return;
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(controller.context);
		dialog.setTitle(ResourceHelper.getConfirmTitleId());
		// The protection test compares owner, edit permission and lock holder against the current
		// identity; see isProtected.
		boolean protectedItem = controller.isProtected(controller.folderStatus.getOwnerId(), controller.folderStatus.getEditPermission(), controller.folderStatus.getLockUserId());
		String messageText = new StringBuilder().append(ResourceHelper.getBulletPrefix(controller.context)).append(controller.folderStatus.getName()).toString();
		if (protectedItem) {
			dialog.setMessage(ResourceHelper.getCopyNoPermissionMessage(controller.context, messageText));
			dialog.setPositiveButton(ResourceHelper.getOkButtonId(), null);
		} else {
			dialog.setMessage(ResourceHelper.getCopyExistedMessage(controller.context, messageText));
			dialog.setPositiveButton(ResourceHelper.getOverwriteButtonId(), new ConfirmClickListener(this));
			dialog.setNegativeButton(ResourceHelper.getCancelButtonId(), null);
		}
		dialog.show();
	}
}
