/*
 * Closes the confirmation dialog with RESULT_CANCELED and stores nothing, so the caller sees a
 * refusal.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {	
	final UserConfirmDialog dialog;
	
	ConfirmCancelListener(UserConfirmDialog owner) {
		dialog = owner;
	}
	@Override
	public void onClick(View v) {
		this.dialog.setResult(Activity.RESULT_CANCELED);
		this.dialog.finish();
	}
}
