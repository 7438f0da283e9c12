/*
 * Runs on the login view's thread after a file access failure: closes any progress dialog, then
 * shows a short file-access error toast.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import jp.co.nsw.appnow.R;

class LoginFileErrorRunnable implements Runnable {
	
	final LoginView view;
	
	LoginFileErrorRunnable(LoginView dlg) {
		view = dlg;
	}

	@Override
	public void run() {
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}
		Toast.makeText(view, R.string.file_access_error,
				Toast.LENGTH_SHORT).show();
	}
}
