/*
 * Run once the splash screen ends, it starts LoginView with the saved login mode and data passed
 * in from another app, then closes the SplashActivity that created it.
 */
package asia.proxure.keepdata;

import android.content.Intent;

import asia.proxure.keepdata.util.PrefStore;

/**
 * SplashActivityのクラス
 * <イントロ画面（スプラッシュ画面）終了後の呼び出し処理>
 */
final class LoginLaunchRunnable implements Runnable {

	final SplashActivity activity;
	private final PrefStore launchSettings;
	private final String otherAppData;

	/**
	 * コンストラクタ
	 * @param activity
	 * @param launchSettings
	 * @param otherAppData
	 */
	LoginLaunchRunnable(
			final SplashActivity activity,
			final PrefStore launchSettings,
			final String otherAppData) {
		this.activity = activity;
		this.launchSettings = launchSettings;
		this.otherAppData = otherAppData;
	}

	/**
	 * Runの実装メソッド
	 */
	@Override
	public void run() {

		final Intent intent = new Intent(activity, LoginView.class);
		// NEW_TASK together with CLEAR_TOP clears any LoginView instance and the screens above it
		// in the task before this launch.
		intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The mode comes from PrefStore at run time, not at construction time.
		intent.putExtra("MODE", launchSettings.getLoginMode());
		intent.putExtra("OTHER_APP_DATA", otherAppData);
		activity.startActivity(intent);
		// Finishing the splash screen drops it from the back stack, so Back from login does not
		// return to it.
		activity.finish();
	}

}
