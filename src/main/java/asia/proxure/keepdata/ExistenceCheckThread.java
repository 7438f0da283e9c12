/*
 * Background re-check, started by retryExisting for a /SHAREFOLDER target, of the items that came
 * back "Exsit". It lists folderPath on the server and matches each existing item by name against
 * the listing. Each match is filed either under "NoPermission" or, with the server's owner data
 * copied in and marked checked, into items and under "Exsit". Both outcomes post errorRunnable on
 * the handler.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class ExistenceCheckThread extends Thread {
	final ShareOperationController controller;

	ExistenceCheckThread(ShareOperationController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.resultCode = 0;
		ShareState result = controller.shareClient.matchesStatusCode(controller.folderPath, 1);
		// Positions 0 and 404 both rebuild the message map from the returned entries; any other
		// position is kept as resultCode instead.
		if (result.getPosition() == 0 || result.getPosition() == 404) {
			controller.messages = new HashMap();
			List folderItems = result.getItems();
			for (int i = 0; i < controller.existingItems.size(); i++) {
				FileInfo record = (FileInfo) controller.existingItems.get(i);
				StringBuffer messageText = new StringBuffer();
				messageText.append(ResourceHelper.getBulletPrefix(controller.context));
				messageText.append(record.getEffectiveParentPath(controller.context));
				Iterator iterator = folderItems.iterator();
				while (iterator.hasNext()) {
					CommFolderStatusHDP folderInfo = (CommFolderStatusHDP) iterator.next();
					// An item matches when record.getParentPath() equals the listed entry's name;
					// items with no match get no message at all.
					if (record.getParentPath().equals(folderInfo.getName())) {
						// Protected entries are only reported, so they never reach the next
						// overwrite pass.
						if (controller.isProtected(folderInfo.getOwnerId(), folderInfo.getEditPermission(), folderInfo.getLockUserId())) {
							if (!controller.messages.containsKey("NoPermission")) {
								controller.messages.put("NoPermission", messageText);
							} else {
								((StringBuffer) controller.messages.get("NoPermission")).append(messageText);
							}
						} else {
							// Copies the entry's owner data and edit permission into the record
							// and sets its checked flag, so buildParams in the next
							// ItemProcessThread pass sends these values.
							record.setOwnerId(folderInfo.getOwnerId());
							record.setParentId(folderInfo.getOwnerName());
							record.setOwnerName(folderInfo.getCreationDate());
							record.setFlag(folderInfo.getEditPermission());
							record.setCheckedFlag(true);
							controller.items.add(record);

							if (!controller.messages.containsKey("Exsit")) {
								controller.messages.put("Exsit", messageText);
							} else {
								((StringBuffer) controller.messages.get("Exsit")).append(messageText);
							}
						}
						// Stops at the first matching entry, so each item is reported at most
						// once.
						break;
					}
				}
			}
			controller.handler.post(controller.errorRunnable);
			return;
		}
		// Here messages keeps its previous contents, and errorRunnable turns the code into a
		// logout or a toast.
		controller.resultCode = result.getPosition();
		controller.handler.post(controller.errorRunnable);
	}
}
