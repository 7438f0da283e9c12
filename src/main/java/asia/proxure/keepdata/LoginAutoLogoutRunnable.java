/*
 * Posted to the login view's thread: closes any open progress dialog and, when the view's mode is
 * 3, shows the auto-logout message in a dialog that only its OK button can close.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;

import jp.co.nsw.appnow.R;

class LoginAutoLogoutRunnable implements Runnable {
	
	final LoginView view;
	
	LoginAutoLogoutRunnable(LoginView dlg) {
		view = dlg;
	}

	@Override
	public void run() {
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}
		if (view.mode == 3) {
			AlertDialog.Builder builder = 
					new AlertDialog.Builder(view);
			builder.setMessage(R.string.auto_logout_msg)
			.setPositiveButton(R.string.btn_com_ok, null)
			.setCancelable(false)
			.show();
		}
	}
}
