/*
 * Button listener on the password dialog: an expired password opens a sign-out confirmation
 * handled by LoginDialogCallback; otherwise the static password dialog is closed and cleared, so
 * it must be non-null then.
 */
package asia.proxure.keepdata;

import android.view.View;

/**
 * パスワード設定ダイアログのボタンクリック
 * 
 */
class LoginSettingsClickListener implements View.OnClickListener {

	final LoginView view;

	LoginSettingsClickListener(LoginView dlg) {
		view = dlg;
	}

	/**
	 * ボタンクリック
	 */
	@Override
	public void onClick(View v) {
		if (view.passwordExpired) {
			LoginView.alertHelper = new DialogHelper(view);
			LoginView.alertHelper.setListener(new LoginDialogCallback(this));
			LoginView.alertHelper.showSignOutConfirm();
		}
		else {
			LoginView.passwordDialog.dismiss();
			LoginView.passwordDialog = null;
		}
	}
}
