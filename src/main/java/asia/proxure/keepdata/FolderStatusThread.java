/*
 * Background lookup, started for a single selected item, of the entry with that item's name under
 * folderPath. A found entry is stored in folderStatus. confirmRunnable is posted in every case and
 * treats a null status as a new target.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

class FolderStatusThread extends Thread {
	final ShareOperationController controller;

	FolderStatusThread(ShareOperationController controller) {
		this.controller = controller;
	}

	public void run() {
		String targetPath = new StringBuilder().append(controller.folderPath).append("/").append(((FileInfo) ShareOperationController.getItems().get(0)).getParentPath()).toString();
		ShareState result = controller.shareClient.fetchObjectInfo(targetPath, "path");
		if (result.getPosition() == 0) {
			// Only the first returned entry is used.
			controller.folderStatus = (CommFolderStatusHDP) result.getItems().get(0);
		}
		controller.handler.post(controller.confirmRunnable);
	}
}
