/*
 * UI follow-up to FolderListThread: closes the progress dialog, then shows an error for a nonzero
 * resultCode or passes the fetched list to the listener.
 */
package asia.proxure.keepdata;

class DismissAndReportRunnable implements Runnable {
	final ShareOperationController controller;

	DismissAndReportRunnable(ShareOperationController controller) {
		this.controller = controller;
	}

	public void run() {
		if (controller.progressDialog != null) {
			controller.progressDialog.dismiss();
			controller.progressDialog = null;
		}
		if (controller.resultCode != 0) {
			DialogHelper dialogHelper = new DialogHelper(controller.context);
			dialogHelper.showErrorCode(controller.resultCode);
		}
		else if (controller.resultListener != null) {
			// folderList was set by FolderListThread on position 0 or 404; the listener receives
			// code 0 here.
			controller.resultListener.onStatusWithList(controller.resultCode, controller.folderList);
		}
	}
}
