/*
 * Background worker that applies setFileLock with operationType to each selected item and collects
 * failures in errorMessages. For type 17 it first reloads the item's share permission, and for
 * types 17 and 18 it checks isRenameAllowed before calling the server. With one item, any failure
 * posts errorTask at once. With several, only 401 and 406 abort; other failures are listed, and
 * successTask is posted.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

class ShareItemWorker extends Thread {

	final FileActionHandler state;

	ShareItemWorker(FileActionHandler state) {
		this.state = state;
	}

	public void run() {
		state.client = new ShareServerClient(state.context);
		// Reset at the start of every run, before any item is processed.
		state.resultCode = 0;
		state.errorMessages = new StringBuffer();
		for (int idx = 0; idx < state.selectedItems.size(); idx++) {
			state.targetItem = (FileInfo) state.selectedItems.get(idx);
			if (state.operationType == 17) {
				// This result lands in resultCode but does not stop the loop; only a 0 result
				// updates the item, and setFileLock overwrites the code afterwards.
				ShareState result = state.client.fetchSharePermission(state.targetItem.getPath());
				state.resultCode = result.getPosition();
				if (state.resultCode == 0) {
					CommFolderStatusHDP statusInfo = result.getFolderStatus();
					state.targetItem.setFlag(statusInfo.getEditPermission());
					state.targetItem.setOwnerId(statusInfo.getOwnerId());
					state.targetItem.setParentId(statusInfo.getOwnerName());
				}
			}
			boolean active;
			// active is the value passed to setFileLock: the flagged state for type 11, whether a
			// sync id exists for 17 and 18, and false for any other type.
			if (state.operationType == 11) {
				active = state.targetItem.isFlagged();
			} else if (state.operationType == 17 || state.operationType == 18) {
				active = state.targetItem.hasSyncId();
				// When not allowed, a single selection fails outright. In a batch, the item is
				// skipped without a server call and is listed unless it is read-only for 17 or
				// lacks a sync id for 18.
				if (!state.isRenameAllowed()) {
					if (state.selectedItems.size() == 1) {
						state.handler.post(state.errorTask);
						return;
					}
					if (state.operationType == 17 && state.targetItem.isReadOnly()) {
						continue;
					}
					if (state.operationType == 18 && !state.targetItem.hasSyncId()) {
						continue;
					}
					state.errorMessages.append(ResourceHelper.getBulletPrefix(state.context));
					state.errorMessages.append(state.targetItem.getEffectiveParentPath(state.context));
					continue;
				}
			} else {
				active = false;
			}
			ShareState result = state.client.setFileLock(state.targetItem.getPath(), state.operationType, active);
			state.resultCode = result.getPosition();
			if (state.resultCode != 0) {
				if (state.selectedItems.size() == 1) {
					// For 409 on type 17, the server's lock state, lock user id and lock user name
					// are copied into the item before errorTask is posted.
					if (state.resultCode == 409 && state.operationType == 17) {
						CommFolderStatusHDP statusInfo = result.getFolderStatus();
						state.targetItem.setReadOnly(statusInfo.isLocked());
						state.targetItem.setSyncId(statusInfo.getLockUserId());
						state.targetItem.setTag(statusInfo.getLockUserName());
					}
					state.handler.post(state.errorTask);
					return;
				} else if (state.resultCode == 401 || state.resultCode == 406) {
					state.handler.post(state.errorTask);
					return;
				} else {
					// The same skip rules as the permission check apply: such items fail silently,
					// and the rest are added as bullet lines.
					if (state.operationType == 17 && state.targetItem.isReadOnly()) {
						continue;
					}
					if (state.operationType == 18 && !state.targetItem.hasSyncId()) {
						continue;
					}
					state.errorMessages.append(ResourceHelper.getBulletPrefix(state.context));
					state.errorMessages.append(state.targetItem.getEffectiveParentPath(state.context));
				}
			}
		}
		// Posted even when some items failed; resultCode then holds the status of the last server
		// call made.
		state.handler.post(state.successTask);
	}
}
