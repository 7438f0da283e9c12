/*
 * Overwrite button handler: sets sendFlag to "0", shows a progress dialog if none is open, and
 * reruns ItemProcessThread over the controller's current items.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class OverwriteClickListener implements DialogInterface.OnClickListener {
	final ShareOperationController controller;

	OverwriteClickListener(ShareOperationController controller) {
		this.controller = controller;
	}

	public void onClick(DialogInterface dialog, int which) {
		controller.sendFlag = "0";
		if (controller.progressDialog == null) {
			controller.progressDialog = DialogHelper.showNetProgress(controller.context);
		}
		(new ItemProcessThread(controller)).start();
	}
}
