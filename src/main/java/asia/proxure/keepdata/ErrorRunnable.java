/*
 * Runs on the handler's thread after an operation fails. It closes and clears the shared progress
 * dialog, then picks a toast from the owner's resultCode and operationType.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;

class ErrorRunnable implements Runnable {

	final FileActionHandler owner;

	ErrorRunnable(FileActionHandler context) {
		owner = context;
	}

	@Override
	public void run() {
		// Clearing the field as well as dismissing lets the next startOperation or rename create a
		// fresh progress dialog instead of reusing a dismissed one.
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}

		switch (owner.resultCode) {
		case 404:
			Toast.makeText(owner.context, ResourceHelper.getFileNotFoundMessage(owner.context, false), Toast.LENGTH_LONG).show();
			break;
		case 409:
			// A 409 conflict means different things per operation: 6 shows the conflict text for
			// the current renameType, 17 and 18 show their own messages, and any other type shows
			// nothing.
			if (owner.operationType == 6) {
				Toast.makeText(owner.context, ResourceHelper.getConflictMessageId(owner.renameType), Toast.LENGTH_LONG).show();
			} else if (owner.operationType == 17) {
				String message = ResourceHelper.getOtherUserMessage(owner.context, owner.targetItem.isReadOnly(), owner.targetItem.getTag());

				// The redo hint is added only when the target is writable, so a read-only item
				// conflicting on type 17 gets the bare message.
				if (!owner.targetItem.isReadOnly()) {
					message += ResourceHelper.getRedoLabel(owner.context);
				}

				Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();

				// Only the type 17 conflict reports the status to the listener; other error paths
				// here leave it uncalled.
				if (owner.listener != null){
					owner.listener.onStatus(owner.resultCode);
				}
			} else if (owner.operationType == 18) {
				Toast.makeText(owner.context, ResourceHelper.getErrorMessageId(owner.operationType), Toast.LENGTH_LONG).show();
			}

			break;
		case 507:
			Toast.makeText(owner.context, ResourceHelper.getStorageOversizeMessage(owner.context), Toast.LENGTH_LONG).show();
			break;
		case 4092:
			Toast.makeText(owner.context, ResourceHelper.getCopyingConflictMessage(owner.context, false, owner.operationType), Toast.LENGTH_LONG).show();
			break;
		case 4093:
			Toast.makeText(owner.context, ResourceHelper.getCopyingWaitMessage(owner.context, false), Toast.LENGTH_LONG).show();
			break;
		// Codes without their own case, including 0 if resultCode was never set, go to
		// DialogHelper.showErrorToast with the operation type.
		default:
			new DialogHelper(owner.context).showErrorToast(owner.resultCode,
				owner.operationType);

			break;
		}

	}

}
