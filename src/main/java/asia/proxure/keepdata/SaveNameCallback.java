/*
 * Handles the name confirmed in FileMoveHelper's name dialog. A name equal to a folder item in
 * pendingItems is refused by writing the conflict message into input. Otherwise the name goes into
 * fileName, a progress dialog is shown, a worker is started by action (ShareSaveThread for
 * SAVE_AS_SLIDE, CreateSlideThread for NEW_SLIDE, CreateFolderThread otherwise) and the dialog is
 * dismissed.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.widget.TextView;

import asia.proxure.keepdata.util.ResourceHelper;

class SaveNameCallback implements DialogResultListener {
	final FileMoveHelper owner;
	private final AlertDialog dialog;
	
	SaveNameCallback(final FileMoveHelper helper, final AlertDialog nameDialog) {
		owner = helper;
		dialog = nameDialog;
	}
	@Override
	public void onNameConfirmed(String folderName, final boolean showError, final TextView input) {
		boolean hasConflict = false;
		// pendingItems may hold startNewFolder's names or the favorites from an earlier save; only
		// folder items are compared.
		if (owner.pendingItems != null) {
			for (final Object entry : owner.pendingItems) {
				final FileInfo item = (FileInfo) entry;
				if (item.isFolder() && folderName.equals(item.getEffectiveParentPath(owner.context))) {
					hasConflict = true;
					input.setText(ResourceHelper.getConflictMessageId(owner.action));
					break;
				}
			}
		}
		
		// The worker starts only when showError is true and there is no conflict; otherwise the
		// dialog stays open.
		if (showError && !hasConflict) {
			if (owner.progressDialog == null) {
				owner.progressDialog = DialogHelper.showNetProgress(owner.context);
			}
			owner.fileName = folderName;
			
			if (owner.action == EditAction.SAVE_AS_SLIDE) {
				final ShareSaveThread slideThread = new ShareSaveThread(owner);
				slideThread.start();
			} else if (owner.action == EditAction.NEW_SLIDE) {
				final CreateSlideThread thread = new CreateSlideThread(owner);
				thread.start();
			} else {
				final CreateFolderThread thread = new CreateFolderThread(owner);
				thread.start();
			}
			
			// Dismissed after the thread starts, so the progress dialog is already showing when
			// the name dialog closes.
			dialog.dismiss();
		}
	}

	@Override
	public void onDialogChoice(AlertDialog dialog, int idx) {
		// Nop
	}

	@Override
	public void onItemChecked(int idx, boolean isChecked) {
		// Nop
	}
}
