/*
 * Yes button of the user-change warning: calls deleteUploadItem and deleteCallHistory with -1,
 * logs out and relaunches, then closes and clears the static password dialog. It reaches the login
 * view through two parent links, LoginDialogCallback and then LoginSettingsClickListener.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.keepdata.db.StorageManager;

class LoginUserChangeClickListener implements DialogInterface.OnClickListener {
	
	final LoginDialogCallback parent;
	
	LoginUserChangeClickListener(LoginDialogCallback caller) {
		parent = caller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ユーザー変更時に未送信データは削除
		new StorageManager(parent.parent.view).deleteUploadItem(-1);
		new StorageManager(parent.parent.view).deleteCallHistory(-1);
		parent.parent.view.logoutAndRelaunch();
		
		// パスワード設定ダイアログを閉じる
		LoginView.passwordDialog.dismiss();
		LoginView.passwordDialog = null;
	}
}
