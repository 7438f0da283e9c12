/*
 * OK handler of the result dialog that shows the buildResultMessage text; it moves on to the
 * overwrite step only when some items returned "Exsit".
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class ExistClickListener implements DialogInterface.OnClickListener {
	final ShareOperationController controller;

	ExistClickListener(ShareOperationController controller) {
		this.controller = controller;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (controller.messages.containsKey("Exsit")) {
			controller.retryExisting();
		}
	}
}
