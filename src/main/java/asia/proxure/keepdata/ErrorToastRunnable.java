/*
 * UI follow-up to ExistenceCheckThread. After the progress dialog closes, 401 logs the user out, 0
 * shows the collected NoPermission or Exsit list, and any other code shows a generic error toast.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;

class ErrorToastRunnable implements Runnable {
	final ShareOperationController controller;

	ErrorToastRunnable(ShareOperationController controller) {
		this.controller = controller;
	}

	public void run() {
		if (controller.progressDialog != null) {
			controller.progressDialog.dismiss();
			controller.progressDialog = null;
		}

		switch (controller.resultCode) {
			case 401:
				LoginView.logoutAndClear(controller.context, 2);
				return;
			case 0:
				// NoPermission is checked first, so when both keys exist the overwrite dialog for
				// Exsit items is reached only through RetryClickListener after OK.
				if (controller.messages.containsKey("NoPermission")) {
					controller.showNoPermission();
				} else if (controller.messages.containsKey("Exsit")) {
					controller.showDialog(ResourceHelper.getCopyExistedMessage(controller.context, ((StringBuffer) controller.messages.get("Exsit")).toString()), true);
				}
				break;
			default:
				Toast.makeText(controller.context, ResourceHelper.getDefaultErrorId(), Toast.LENGTH_LONG).show();
				return;
		}
	}
}
