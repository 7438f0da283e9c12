/*
 * Dialog button listener for the login view whose click handler does nothing.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class LoginDialogDismissListener implements DialogInterface.OnClickListener {
	
	final LoginView view;
	
	LoginDialogDismissListener(LoginView dlg) {
		view = dlg;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
