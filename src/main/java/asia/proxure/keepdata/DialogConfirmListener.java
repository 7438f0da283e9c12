/*
 * Dialog button handler that, whichever button it is attached to, passes the owning screen's
 * className and the screen itself to ActivityStack.pop.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

	final ShareWebLinkResultDialog dialog;

	DialogConfirmListener(final ShareWebLinkResultDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * DialogInterface.OnClickListener実装
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int value) {
		// this.dialog is needed because the dialog parameter shadows the field.
		ActivityStack.pop(this.dialog.className, this.dialog);
	}
}
