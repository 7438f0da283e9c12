/*
 * OK handler of the no-permission dialog. If some items also returned "Exsit", it moves on to the
 * overwrite dialog; otherwise it reports status 0 to the listener, ending the flow.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.keepdata.util.ResourceHelper;

class RetryClickListener implements DialogInterface.OnClickListener {
	final ShareOperationController controller;

	RetryClickListener(ShareOperationController controller) {
		this.controller = controller;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (controller.messages.containsKey("Exsit")) {
			controller.showDialog(ResourceHelper.getCopyExistedMessage(controller.context, ((StringBuffer) controller.messages.get("Exsit")).toString()), true);
		} else if (controller.resultListener != null) {
			controller.resultListener.onStatus(0);
		}
	}
}
