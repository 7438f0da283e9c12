/*
 * Worker that checks free space, then copies a local file or asks the server for a thumbnail into
 * localPath. It posts resultTask on failure or openTask on success.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;

class LoadThumbnailThread extends Thread {
	final FileOpener owner;
	
	LoadThumbnailThread(final FileOpener helper) {
		owner = helper;
	}
	@Override
	public void run() {
		owner.errorCode = CommonUtils.checkFreeSpace(owner.fileInfo.getSize());
		if (owner.errorCode != 0) {
			owner.handler.post(owner.resultTask);
		} else {
			// The thumbnail is square, sized by the smaller touchPoint coordinate, so (480, 800)
			// requests 480×480; local reads ignore the size.
			final int pos = Math.min(owner.touchPoint.x, owner.touchPoint.y);
			owner.errorCode = 0;
			if (owner.folderId.startsWith("/LOCALFOLDER")) {
				owner.errorCode = OfflineService.readFileWithLog(owner.context, owner.folderId, owner.localPath, owner.fileInfo.getLocation());
			} else {
				owner.errorCode = owner.shareClient.requestThumbnail(owner.folderId, owner.localPath, pos, pos);
			}
			if (owner.errorCode != 0) {
				owner.handler.post(owner.resultTask);
			} else {
				owner.handler.post(owner.openTask);
			}
		}
	}
}
