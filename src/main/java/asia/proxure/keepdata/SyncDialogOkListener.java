/*
 * OK button on OfflineSyncDialog. When connected, it clears the refreshing flag, queues every
 * offline-marked folder of both kinds through OfflineService.addPending, closes the dialog and
 * sends message 1 to OfflineService.notifyHandler. Without a connection it only shows the network
 * error alert and leaves the dialog open.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;

import java.util.List;

import jp.co.nsw.appnow.R;

class SyncDialogOkListener implements View.OnClickListener {
	final OfflineSyncDialog dialog;

	SyncDialogOkListener(OfflineSyncDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (DialogHelper.isNetworkConnected(this.dialog)) {
			OfflineService.setRefreshing(false);

			for (FolderInfo folder : (List<FolderInfo>) OfflineService.folderList) {
				if (folder.getOffline()) {
					OfflineService.addPending(folder);
				}
			}

			for (FolderInfo folder : (List<FolderInfo>) OfflineService.shareFolderList) {
				if (folder.getOffline()) {
					OfflineService.addPending(folder);
				}
			}

			ActivityStack.pop(dialog.tag, dialog);

			// A missing notifyHandler only skips the notice; the folders are already queued.
			if (OfflineService.notifyHandler != null) {
				Message message = new Message();
				message.what = 1;

				OfflineService.notifyHandler.sendMessage(message);
			}
		} else {
			new AlertDialog.Builder(this.dialog).setTitle(R.string.offline_dialog_title_error).setMessage(R.string.offline_dialog_message_networkerror)
					.setPositiveButton(R.string.btn_com_ok, null).show();
		}
	}
}
