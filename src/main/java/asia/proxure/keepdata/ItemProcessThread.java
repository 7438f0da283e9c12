/*
 * Worker that sends each record in items to the share server and groups per-item problems into the
 * messages map by key. Favorite targets reject records that fail FileTypes.isValidFavorite, and
 * mode 24 may first fill in missing share data from the server. The mode then picks copyFile,
 * moveFile or copyFileWithCurrentUser, and messageForStatus turns a nonzero result into a key.
 * completeRunnable is posted at the end, or at the first status that has no key.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

import java.util.ArrayList;
import java.util.HashMap;

class ItemProcessThread extends Thread {
	final ShareOperationController controller;

	ItemProcessThread(ShareOperationController controller) {
		this.controller = controller;
	}

	public void run() {
		// A fresh map and existingItems for every pass; messageForStatus appends 409 records to
		// existingItems, so a retry sees only this pass.
		controller.messages = new HashMap();
		controller.existingItems = new ArrayList();
		for (int i = 0; i < controller.items.size(); i++) {
			FileInfo record = (FileInfo) controller.items.get(i);
			// Each entry is a bullet prefix plus the record's display path; entries under one key
			// are concatenated.
			StringBuffer messageText = new StringBuffer();
			messageText.append(ResourceHelper.getBulletPrefix(controller.context));
			messageText.append(record.getEffectiveParentPath(controller.context));
			if (controller.folderPath.startsWith("/FOLDER/.Favorite.") && !FileTypes.isValidFavorite(record.getParentPath())) {
				if (!controller.messages.containsKey("ShortCut")) {
					controller.messages.put("ShortCut", messageText);
				} else {
					((StringBuffer) controller.messages.get("ShortCut")).append(messageText);
				}
			} else {
				// An empty share URL in mode 24 triggers a lookup by "path" for folders or
				// "resource" otherwise, and only a single-entry result fills the record.
				if (controller.mode == 24 && "".equals(record.getShareUrl())) {
					ShareState result = controller.shareClient.fetchObjectInfo(record.getPath(), record.isFolder() ? "path" : "resource");
					if (result.getPosition() == 0 && result.getItems().size() == 1) {
						CommFolderStatusHDP statusInfo = (CommFolderStatusHDP) result.getItems().get(0);
						record.setShareUrl(statusInfo.getExtraInfo());
						record.setCreated(statusInfo.getCachePath());
						record.setExtra(statusInfo.getThumbnailPath());
						record.setThumbnail(statusInfo.getPreviewPath());
					}
				}
				// buildParams always returns four values; in mode 24 the fourth is null.
				String[] params = controller.buildParams(record, controller.mode);
				// Copy mode with the selection enabled sends all four values plus sendFlag, which
				// an overwrite pass has set to "0".
				if (controller.mode == 10 && ShareOperationController.selection.isEnabled()) {
					controller.resultCode = controller.shareClient.copyFile(record.getPath(), controller.folderPath, params[0], params[1], params[2], params[3], controller.sendFlag, controller.sourceName, controller.targetName);
				} else if (controller.mode == 24) {
					controller.resultCode = controller.shareClient.moveFile(record.getPath(), record.getShareUrl(), params[0], params[1], params[2], params[3], "2", "", "");
				} else {
					// A folder record sets sendFlag to "2" for itself and every later record in
					// this pass, because the field is not reset per item.
					if (record.isFolder()) {
					controller.sendFlag = "2";
					}
				// The destination is folderPath plus "/" plus the record's parent path value.
				controller.resultCode = controller.shareClient.copyFileWithCurrentUser(record.getPath(), new StringBuilder().append(controller.folderPath).append("/").append(record.getParentPath()).toString(), params[3], controller.sendFlag, controller.sourceName, controller.targetName, false);
				}

				if (controller.resultCode != 0) {
					String errorKey = controller.messageForStatus(controller.resultCode, record);
					// A status with no key, meaning anything besides 404, 409, 410, 4092 and 4093,
					// ends the loop early. The remaining records are not sent, and resultCode
					// keeps that status for CompletionRunnable.
					if (errorKey == null) {
						controller.handler.post(controller.completeRunnable);
						return;
					}
					if (!controller.messages.containsKey(errorKey)) {
						controller.messages.put(errorKey, messageText);
					} else {
						((StringBuffer) controller.messages.get(errorKey)).append(messageText);
					}
				}
			}
		}
		controller.handler.post(controller.completeRunnable);
	}
}
