/*
 * Handles the sign-out confirmation opened from the password dialog. Choosing index 0 logs out and
 * relaunches at once when no uploads or call history are pending; otherwise a yes/no warning
 * appears whose yes button does the cleanup through LoginUserChangeClickListener. Every selection
 * clears LoginView.alertHelper.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;

import java.util.List;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

class LoginDialogCallback implements PageSelectListener2 {

	final LoginSettingsClickListener parent;

	LoginDialogCallback(LoginSettingsClickListener caller) {
		parent = caller;
	}

	@Override
	public void onPageSelected(int selectIdx) {
		if (selectIdx == 0) {
			StorageManager storeLog = new StorageManager(parent.view);
			List uploads = storeLog.getUploadItems();
			// Each read opens its own StorageManager, and both lists must be non-null for the size
			// checks below.
			List callHistory = new StorageManager(parent.view).getCallHistory();
			if ((uploads.size() <= 0) && (callHistory.size() <= 0)) {
				// 送信待機中のデータが無い場合
				parent.view.logoutAndRelaunch();
				
				// パスワード設定ダイアログを閉じる
				LoginView.passwordDialog.dismiss();
				LoginView.passwordDialog = null;

			}
			else {
				// 送信待機中の情報がある場合には警告メッセージを出す
				AlertDialog.Builder builder =
						new AlertDialog.Builder(parent.view);
				builder.setMessage(R.string.user_change)
				.setPositiveButton(ResourceHelper.getYesButtonId(), new LoginUserChangeClickListener(this))
				.setNegativeButton(ResourceHelper.getNoButtonId(), null);
				LoginView.loginDialog = builder.create();
				LoginView.loginDialog.show();
			}
		}
		LoginView.alertHelper = null;
	}
}
