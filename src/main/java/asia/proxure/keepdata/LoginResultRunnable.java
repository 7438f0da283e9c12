/*
 * Posted after a login attempt: closes any progress dialog, then for mode 0 re-enables the fields
 * and shows the privacy notice, and for mode 4 shows the no-login message; other modes stop there.
 */
package asia.proxure.keepdata;

import jp.co.nsw.appnow.R;

class LoginResultRunnable implements Runnable {
	
	final LoginView view;
	
	LoginResultRunnable(LoginView dlg) {
		view = dlg;
	}

	@Override
	public void run() {
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}
		
		if (view.mode == 0) {
			view.enableAllFields();
			view.showPrivacyNotice(true, true);
		}
		else if (view.mode == 4) {
			DialogHelper dialogs = new DialogHelper(view);
			dialogs.showConditionalMessage(R.string.no_login_msg, view.otherAppData);
		}
	}	
}
