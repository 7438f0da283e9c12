/*
 * Share-folder counterpart of FolderSyncAllListener: with a connection it passes every share
 * folder marked offline to OfflineService.addPending; without one it shows the network error alert
 * and queues nothing.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

import jp.co.nsw.appnow.R;

class ShareFolderSyncAllListener implements View.OnClickListener {
	final OfflineView view;

	ShareFolderSyncAllListener(OfflineView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (!DialogHelper.isNetworkConnected(this.view)) {
			new AlertDialog.Builder(this.view).setTitle(R.string.offline_dialog_title_error).setMessage(R.string.offline_dialog_message_networkerror)
					.setPositiveButton(R.string.btn_com_ok, null).show();
		} else {
			for (FolderInfo folder : (List<FolderInfo>) OfflineService.shareFolderList) {
				if (folder.getOffline()) {
					OfflineService.addPending(folder);
				}
			}
		}
	}
}
