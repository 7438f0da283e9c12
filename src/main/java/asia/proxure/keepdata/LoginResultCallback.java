package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CarrierSettings;

/**
 * Receives the login result: 0 enters the app and, outside silent login when previews are allowed,
 * starts a ShareUploadThread; any other code goes to handleLoginResult with the silent flag.
 */
class LoginResultCallback implements ResultListener2 {
	
	final LoginView view;
	private final boolean wasSilent;
	
	LoginResultCallback(LoginView dlg, boolean silentLogin) {
		view = dlg;
		wasSilent = silentLogin;
	}

	@Override
	public void onResult(int result) {
		if (result == 0) {
			//後続画面の呼び出し
			view.enterApp(wasSilent);
			
			if (CarrierSettings.allowsPreview()) {
				if (wasSilent == false) {
					new ShareUploadThread(this).start();
				}
			}
		}
		else {
			//失敗時
			view.handleLoginResult(result, wasSilent);
		}
	}
}
