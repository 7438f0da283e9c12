/*
 * Runs on the UI handler after ItemProcessThread finishes. It resets sendFlag to "1" and closes
 * the progress dialog. It clears the selection unless a "Changed" entry was collected, then shows
 * either a status dialog for resultCode or the combined text built from the messages map.
 */
package asia.proxure.keepdata;

class CompletionRunnable implements Runnable {
	final ShareOperationController controller;

	CompletionRunnable(ShareOperationController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.sendFlag = "1";
		if (controller.progressDialog != null) {
			controller.progressDialog.dismiss();
			controller.progressDialog = null;
		}

		// With a "Changed" entry present, the items and the shared selection are kept and the
		// listener gets no success report.
		if (!controller.messages.containsKey("Changed")) {
			controller.items.clear();
			// Mode 24 leaves the static selection untouched and only empties the working list.
			if (controller.mode != 24) {
				ShareOperationController.getItems().clear();
			}

			if (controller.resultListener != null) {
				controller.resultListener.onStatus(0);
			}
		}
		// An empty map means no per-item problem was recorded; resultCode 507 gets its own copy
		// message.
		if (controller.messages.size() == 0) {
			DialogHelper dialogHelper = new DialogHelper(controller.context);
			if (controller.resultCode == 507) {
				dialogHelper.showCopyMessage();
			} else {
				dialogHelper.showErrorCode(controller.resultCode);
			}
		} else {
			StringBuffer messageText = controller.buildResultMessage();
			// Empty text with a non-empty map means the only keys are ones buildResultMessage does
			// not render, such as "Exsit", so the existing-item step takes over.
			if ("".equals(messageText.toString())) {
				controller.retryExisting();
			} else {
				controller.showDialog(messageText.toString(), false);
			}
		}
	}
}
