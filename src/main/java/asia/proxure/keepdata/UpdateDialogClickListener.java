/*
 * OK handler for PasswordUpdateTask2's message dialogs; it closes settingView's password dialog
 * only when code is 0, the success result.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
	final PasswordUpdateTask2 owner;
	private final int code;
	UpdateDialogClickListener(PasswordUpdateTask2 owner, int code) {
		this.owner = owner;
		this.code = code;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (code == 0) {
			owner.settingView.passwordDialog.dismiss();
		}
	}
}
