/*
 * Cancel button on OfflineSyncDialog: clears OfflineService's refreshing flag and pops the dialog
 * from ActivityStack without queueing anything.
 */
package asia.proxure.keepdata;

import android.view.View;

class SyncDialogCancelListener implements View.OnClickListener {
	final OfflineSyncDialog dialog;

	SyncDialogCancelListener(OfflineSyncDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		OfflineService.setRefreshing(false);

		ActivityStack.pop(dialog.tag, dialog);
	}
}
