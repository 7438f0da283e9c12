/*
 * Worker that checks free space for the file size, then copies the file from the local store for
 * /LOCALFOLDER ids or downloads it from the server. On failure it posts resultTask; on success it
 * posts openTask.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;

class DownloadPageThread extends Thread {
	final FileOpener owner;
	
	DownloadPageThread(final FileOpener helper) {
		owner = helper;
	}
	@Override
	public void run() {
		owner.errorCode = CommonUtils.checkFreeSpace(owner.fileInfo.getSize());
		if (owner.errorCode != 0) {
			owner.handler.post(owner.resultTask);
		} else {
			if (owner.folderId.startsWith("/LOCALFOLDER")) {
				owner.errorCode = OfflineService.readFileWithLog(owner.context, owner.folderId, owner.localPath, owner.fileInfo.getLocation());
			} else {
				// A positive pageIndex rewrites the owner's folderId in place, so
				// "/SHAREFILE/a.pdf" with page 3 becomes "/SHAREPDF/SHAREFILE/a.pdf?pageno=3", and
				// "/FILE/a.pdf" becomes "/PDF/FILE/a.pdf?pageno=3".
				if (owner.pageIndex > 0) {
					if (owner.folderId.startsWith("/SHAREFILE")) {
						owner.folderId = "/SHAREPDF" + owner.folderId;
					} else {
						owner.folderId = "/PDF" + owner.folderId;
					}

					owner.folderId += "?pageno=" + String.valueOf(owner.pageIndex);
				}
				owner.errorCode = owner.shareClient.downloadFile(owner.folderId, owner.fileName, owner.fileInfo.getSize(), owner.fileInfo.getMemo(), owner.localPath, owner.fileInfo.getState(), 5);
			}

			if (owner.errorCode != 0) {
				owner.handler.post(owner.resultTask);
			} else {
				owner.handler.post(owner.openTask);
			}
		}
	}
}
