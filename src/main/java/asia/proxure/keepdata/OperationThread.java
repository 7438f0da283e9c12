/*
 * Background worker that goes through the helper's items and records the outcome in its shared
 * fields. Local entries are deleted offline, and non-folders that are not owned or are locked are
 * only listed. The rest are deleted in mode 7 or copied into trash in mode 23. Codes that have a
 * group are collected, while any other nonzero code stops the loop and posts the error runnable.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

import java.util.HashMap;

class OperationThread extends Thread {
	final FileSendHelper owner;
	
	OperationThread(FileSendHelper owner) {
		this.owner = owner;
	}

	public void run() {
		StringBuffer folderName = null;
		// Reset first so the code and groups of an earlier run do not carry into this one.
		this.owner.resultCode = 0;
		this.owner.messages = new HashMap();
		for (int i = 0 ; i < this.owner.items.size() ; i++) {
			FileInfo item = (FileInfo)this.owner.items.get(i);
		
			// A slide-folder item with an empty path is filled from the server by looking up its
			// parent; if the position is not 0, the item stays as it is.
			if (this.owner.currentPath.startsWith("/FOLDER/.MySlide.") && "".equals(item.getPath())) {
				ShareState status = this.owner.shareServer.fetchObjectInfo(this.owner.currentPath + "/" + item.getParentPath(), "path");
				if (status.getPosition() == 0) {
					CommFolderStatusHDP fileStatus = (CommFolderStatusHDP)status.getItems().get(0);
					item.fillFromFileStatus(fileStatus, "/FOLDER/.MySlide.");
				}
			}
			
			if (item.isLocalEntry()) {
				OfflineService.deleteFile(this.owner.context, item.getPath());
				continue;
			}
			
			if (!item.isFolder()) {
				folderName = new StringBuffer();
				folderName.append(ResourceHelper.getBulletPrefix(this.owner.context));
				folderName.append(item.getEffectiveParentPath(this.owner.context));
				if (item.getLocation().startsWith("/SHAREFOLDER") && !item.isOwnedByMe() && !item.isFolder()) {
					if (!this.owner.messages.containsKey("NoPermission")) {
						this.owner.messages.put("NoPermission", folderName);
					} else {
						((StringBuffer)this.owner.messages.get("NoPermission")).append(folderName);
					}
					continue;
				}
				if (item.hasSyncId() && !item.isSyncedLocally()) {
					if (!this.owner.messages.containsKey("locked")) {
						this.owner.messages.put("locked", folderName);
					} else {
						((StringBuffer)this.owner.messages.get("locked")).append(folderName);
					}
					continue;
				}
			}
			
			if (this.owner.mode == 7) {
				this.owner.resultCode = this.owner.shareServer.deleteFile(item.getPath(), this.owner.forceFlag);
			} else if (this.owner.mode == 23) {
				// A share-folder folder keeps its first two segments and gets .Trash./ plus its
				// last segment, so /SHAREFOLDER/a/b/c becomes /SHAREFOLDER/a/.Trash./c. Everything
				// else goes to /FOLDER/.Trash./ plus its parent path.
				String changeLocation = "";
				if (item.isFolder() && item.getPath().startsWith("/SHAREFOLDER")) {
					String[] locPath = item.getPath().split("/");
					for (int s = 0 ; s < locPath.length ; s++) {
						if (s < 3 && !"".equals(locPath[s])) {
							changeLocation += "/" + locPath[s];
						}
						if (s == locPath.length - 1 && !"".equals(locPath[s])) {
							changeLocation += "/.Trash./" + locPath[s];
						}
					}
				} else {
					changeLocation = "/FOLDER/.Trash./" + item.getParentPath();
				}
				this.owner.resultCode = this.owner.shareServer.copyFileWithCurrentUser(item.getPath(), changeLocation, null, "2", "", "", true);
			}

			// A code that has a group is recorded and the loop continues; an empty buffer is
			// stored when no bullet line has been built yet.
			if (this.owner.resultCode != 0) {
				String messageKey = this.owner.resultKey(this.owner.resultCode, item);
				if (messageKey == null) {
					this.owner.handler.post(this.owner.onErrorRunnable);
					return;
				}
				if (!this.owner.messages.containsKey(messageKey)) {
					this.owner.messages.put(messageKey, folderName != null ? folderName : new StringBuffer());
				} else if (folderName != null) {
					((StringBuffer)this.owner.messages.get(messageKey)).append(folderName);
				}
			}
		}
		
		this.owner.handler.post(this.owner.onDoneRunnable);
	}
}
