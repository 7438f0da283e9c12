/*
 * Accepts the confirmation dialog: it stores the app's current version code in preferences and
 * then finishes with RESULT_OK.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.view.View;

import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.PrefStore;

class ConfirmOkListener implements View.OnClickListener {
	ConfirmOkListener(UserConfirmDialog owner) {
		dialog = owner;
	}
	final UserConfirmDialog dialog;

	@Override
	public void onClick(View v) {
		AppEnvironment env = new AppEnvironment(this.dialog);
		String version = env.getAppVersionCode();
		PrefStore settings = new PrefStore(this.dialog.getApplicationContext());
		// The version is saved before finish, so the stored value is already in place when the
		// caller receives the OK result.
		settings.setVersionCode(version);
		this.dialog.setResult(Activity.RESULT_OK);
		this.dialog.finish();
	}
}
