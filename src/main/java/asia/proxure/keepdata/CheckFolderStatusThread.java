/*
 * Background worker for FileOpener that fetches the sharing permission for the file's path, copies
 * permission and owner details into fileInfo and, when the file may be edited and is not selected,
 * requests a lock. Outcomes go back through the owner's errorCode and shareResult fields, and one
 * of retryTask, folderTask or errorTask is posted to the owner's handler.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.CommFolderStatusHDP;

class CheckFolderStatusThread extends Thread {
	final FileOpener owner;
	
	CheckFolderStatusThread(final FileOpener helper) {
		owner = helper;
	}
	@Override
	public void run() {
		owner.errorCode = 0;
		owner.shareResult = owner.shareClient.fetchSharePermission(owner.fileInfo.getPath());
		// The result's position doubles as the error code, and 0 means success.
		owner.errorCode = owner.shareResult.getPosition();
		if (owner.errorCode == 0) {
			final CommFolderStatusHDP status = owner.shareResult.getFolderStatus();
			// The permission and owner fields must be copied before the lock check below, since
			// isOwnedByMe and isFlagged read them.
			owner.fileInfo.setFlag(status.getEditPermission());
			owner.fileInfo.setOwnerId(status.getOwnerId());
			owner.fileInfo.setParentId(status.getOwnerName());

			// Lock the file before opening it when it may be edited
			if ((owner.fileInfo.isOwnedByMe() || owner.fileInfo.isFlagged()) && !owner.fileInfo.isSelected()) {
				owner.shareResult = owner.shareClient.setFileLock(owner.fileInfo.getPath(), 0x11, owner.fileInfo.hasSyncId());
				// A failed lock replaces errorCode, so the posted task sees the lock failure
				// rather than the earlier 0.
				if (owner.shareResult.getPosition() != 0) {
					owner.errorCode = owner.shareResult.getPosition();
					// On 409 the lock response carries the current lock state and holder, which
					// are copied into fileInfo.
					if (owner.errorCode == 409) {
						final CommFolderStatusHDP dbInfo = owner.shareResult.getFolderStatus();
						owner.fileInfo.setReadOnly(dbInfo.isLocked());
						owner.fileInfo.setSyncId(dbInfo.getLockUserId());
						owner.fileInfo.setTag(dbInfo.getLockUserName());
						// A locally synced copy continues through retryTask instead of folderTask.
						if (owner.fileInfo.isSyncedLocally()) {
							owner.handler.post(owner.retryTask);
							return;
						}
					}
					owner.handler.post(owner.folderTask);
					return;
				}
			}
			owner.handler.post(owner.retryTask);
		} else {
			owner.handler.post(owner.errorTask);
		}
	}
}
