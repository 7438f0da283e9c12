/*
 * Validates the change-password form and, when it passes, hides the keyboard and runs
 * PasswordUpdateTask asynchronously with the current and new passwords. Checks run in order: an
 * empty field, surrounding whitespace in the new password, a mismatched confirmation, then network
 * connectivity; the first failure shows a toast or the network error and stops.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import jp.co.nsw.appnow.R;

/**
 * パスワード設定欄の「設定」ボタンクリック
 * 
 */
class LoginChangePasswordClickListener implements View.OnClickListener {
	
	final LoginView view;
	/**
	 * View whose window token is used to hide the soft keyboard before the task starts.
	 */
	private final View inputView;
	
	LoginChangePasswordClickListener(LoginView dlg, View focused) {
		view = dlg;
		inputView = focused;
	}
	
	/**
	 * パスワード変更ボタン押下処理
	 */
	@Override
	public void onClick(View v) {
		String curPass = view.oldPassField.getText().toString();
		String newPass = view.newPassField.getText().toString();
		String cnfPass = view.confirmPassField.getText().toString();
		if (("".equals(curPass) == true) ||
				("".equals(newPass) == true) ||
					("".equals(cnfPass) == true)) {
			// Only the first empty field in the order current, new, confirm is named; e.g. when
			// both new and confirm are empty, only the new field appears.
			String errField = "";
			// フィールドが未入力の場合
			if ("".equals(curPass) == true) {
				errField = view.getString(R.string.old_password);
			}
			else if ("".equals(newPass) == true) {
				errField = view.getString(R.string.new_password);
			}
			else if ("".equals(cnfPass) == true) {
				errField = view.getString(R.string.config_password);
			}
			Toast.makeText(view,
					view.getString(R.string.err_message_empty, errField),
					Toast.LENGTH_SHORT).show();
		}
		else {
			// パスワード入力時スペースのチェック
			if (newPass.trim().equals(newPass) == false) {
				// trim changes the string only when it starts or ends with a space or control
				// character, e.g. " abc"; inner spaces such as "a b" pass.
				Toast.makeText(view,
						R.string.new_pass_space,
						Toast.LENGTH_SHORT).show();
			}
			else {
				//新規パスワードのみチェック
				if (newPass.equals(cnfPass) == false) {
					// 再入力のパスワードが違う場合
					Toast.makeText(view,
							R.string.msg_not_password,
							Toast.LENGTH_SHORT).show();
				}
				else {
					if (DialogHelper.isNetworkConnected(view) == false) {
						DialogHelper.showNetworkError(view);
					}
					else {
						InputMethodManager inputMethodMgr = (InputMethodManager)
								view.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodMgr.hideSoftInputFromWindow(
								inputView.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						
						//パラメターは「現在のパスワード・新しいパスワード」
						String[] params = {curPass, newPass};
						//非同期で実行する
						new PasswordUpdateTask(view, view)
						.execute(params);
					}
				}
			}
		}
	}
}
