/*
 * Background fetch of the /SHAREFOLDER listing. On success the entries are sorted with
 * NameComparator; on 404 an empty list is used. Both cases post finishRunnable, which passes
 * folderList to the listener.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.NameComparator;
import asia.proxure.shareserver.ShareState;

import java.util.ArrayList;
import java.util.Collections;

class FolderListThread extends Thread {
	final ShareOperationController controller;

	FolderListThread(ShareOperationController controller) {
		this.controller = controller;
	}

	public void run() {
		ShareState result = controller.shareClient.matchesStatusCode("/SHAREFOLDER", 1);
		if (result.getPosition() == 0) {
			controller.folderList = result.getItems();
			Collections.sort(controller.folderList, new NameComparator());
		} else if (result.getPosition() == 404) {
			controller.folderList = new ArrayList();
		} else {
			// For other positions folderList keeps its previous value, and finishRunnable shows an
			// error for this code.
			controller.resultCode = result.getPosition();
			controller.handler.post(controller.finishRunnable);
			return;
		}
		controller.handler.post(controller.finishRunnable);
	}
}
