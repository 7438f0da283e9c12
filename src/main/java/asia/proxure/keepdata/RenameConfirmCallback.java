/*
 * Handles the name entered in the rename dialog. It rejects a name already used among the listed
 * items, then either saves the name offline for a local entry or builds the new path and starts
 * CreateEntryThread.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.List;

import asia.proxure.keepdata.util.ResourceHelper;

class RenameConfirmCallback implements DialogResultListener {

	private final List items;

	private final AlertDialog dialog;

	private final FileInfo item;

	private final String basePath;

	final FileActionHandler owner;

	RenameConfirmCallback(FileActionHandler owner, List items, AlertDialog dialog, FileInfo item, String basePath) {
		this.owner = owner;
		this.items = items;
		this.dialog = dialog;
		this.item = item;
		this.basePath = basePath;
	}

	@Override
	public void onDialogChoice(AlertDialog dialog, int which) {
	}

	@Override
	public void onNameConfirmed(String filename, boolean isLocal, TextView errorView) {
		// The name is compared with each item's getParentPath value. On a match the conflict text
		// for the current renameType is shown and the dialog stays open.
		if (isLocal) {
			for (int i = 0; i < items.size(); i++) {
				String name = ((FileInfo) items.get(i)).getParentPath();

				if (filename.equals(name)) {
					errorView.setText(ResourceHelper.getConflictMessageId(owner.renameType));
					isLocal = false;

					break;
				}
			}
		}

		if (isLocal) {
			// This dismisses the input dialog stored at construction, not a parameter.
			dialog.dismiss();

			if (item.isLocalEntry()) {
				// Local entries skip the network and the progress dialog, and report success
				// through successTask directly.
				OfflineService.writeValue(owner.context, item.getParentPath(), filename);
				owner.handler.post(owner.successTask);
			} else {
				if (owner.progressDialog == null) {
					owner.progressDialog = DialogHelper.showNetProgress(owner.context);
				}

				// newPath is stored on the owner before the thread starts, because
				// CreateEntryThread gets only the owner.
				owner.newPath = owner.buildPath(basePath, filename, owner.isFolder);

				new CreateEntryThread(owner).start();
			}
		}
	}

	@Override
	public void onItemChecked(int index, boolean checked) {
	}

}
