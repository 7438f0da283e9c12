/*
 * Exit callback for the login view: whatever index is chosen, it stops the handle service if it is
 * running, stops the offline service too when large files are supported, then ends the process
 * with System.exit(-1).
 */
package asia.proxure.keepdata;

import android.content.Intent;

import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.CarrierSettings;

/**
 * アプリ終了ダイアログのボタン選択
 * 
 */
class LoginExitCallback implements PageSelectListener2 {
	
	final LoginView view;
	
	LoginExitCallback(LoginView dlg) {
		view = dlg;
	}
	
	@Override
	public void onPageSelected(int selectIdx) {
		AppEnvironment env = new AppEnvironment(view);
		if (env.isServiceRunning("asia.proxure.keepdata.HandleService")) {
			// サービスを停止する
			Intent intent = new Intent(view, HandleService.class);
			view.stopService(intent);
		}
		if (CarrierSettings.supportsLargeFiles) {
			if (env.isServiceRunning("asia.proxure.keepdata.OfflineService")) {
				// サービスを停止する
				Intent intent = new Intent(view, OfflineService.class);
				view.stopService(intent);
			}
		}
		// プロセスを強制終了する
		System.exit(-1);
	}
}
