/*
 * Stores the clicked checkbox's state as the save-account setting; attach it only to a CheckBox,
 * because the clicked view is cast to one.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CheckBox;

/**
 * チェックボックスの設定
 * 
 */
class LoginCheckboxListener implements View.OnClickListener {

	final LoginView view;

	LoginCheckboxListener(LoginView dlg) {
		view = dlg;
	}

	/**
	 * チェック状態を設定に反映する
	 */
	@Override
	public void onClick(View v) {
		CheckBox option = (CheckBox) v;
		view.settings.setSaveAccount(option.isChecked());
	}
}
