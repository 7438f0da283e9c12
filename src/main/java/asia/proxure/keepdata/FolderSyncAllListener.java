/*
 * Button handler on OfflineView that queues every my-folder entry marked offline through
 * OfflineService.addPending, or shows a network error alert instead when DialogHelper reports no
 * connection.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

import jp.co.nsw.appnow.R;

class FolderSyncAllListener implements View.OnClickListener {
	final OfflineView view;

	FolderSyncAllListener(OfflineView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (!DialogHelper.isNetworkConnected(this.view)) {
			new AlertDialog.Builder(this.view).setTitle(R.string.offline_dialog_title_error).setMessage(R.string.offline_dialog_message_networkerror)
					.setPositiveButton(R.string.btn_com_ok, null).show();
		} else {
			// Share folders are not touched here; ShareFolderSyncAllListener handles those.
			for (FolderInfo folder : (List<FolderInfo>) OfflineService.folderList) {
				if (folder.getOffline()) {
					OfflineService.addPending(folder);
				}
			}
		}
	}
}
