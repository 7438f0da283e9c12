/*
 * Click listener that starts the SettingServerDialog screen as a new activity from the login view.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.view.View;

/**
 * サーバー設定ダイアログ
 *
 */
class LoginSettingServerListener implements View.OnClickListener {
	
	final LoginView view;
	
	LoginSettingServerListener(LoginView dlg) {
		super();
		view = dlg;
	}

	@Override
	public void onClick(View v) {
		Intent serverIntent = new Intent(view, SettingServerDialog.class);
		view.startActivity(serverIntent);		
	}
}
