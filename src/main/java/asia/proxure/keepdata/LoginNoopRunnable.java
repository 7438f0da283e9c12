/*
 * Runnable for the login view whose run method does nothing.
 */
package asia.proxure.keepdata;

class LoginNoopRunnable implements Runnable {
	
	final LoginView view;
	
	LoginNoopRunnable(LoginView dlg) {
		view = dlg;
	}

	@Override
	public void run() {
	}
}
