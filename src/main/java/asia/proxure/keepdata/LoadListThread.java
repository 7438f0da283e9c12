/*
 * Worker for FileOpener that loads file info from the local store for local entries, or from the
 * server using path, size and owner id. It stores the outcome in shareResult and errorCode, then
 * posts resultTask on failure or dismissTask on success.
 */
package asia.proxure.keepdata;

class LoadListThread extends Thread {
	final FileOpener owner;
	
	LoadListThread(final FileOpener helper) {
		owner = helper;
	}
	@Override
	public void run() {
		if (owner.fileInfo.isLocalEntry()) {
			owner.shareResult = OfflineService.checkAndPrepareFile(owner.context, owner.fileInfo.getPath());
		} else {
			owner.shareResult = owner.shareClient.fetchFileInfo(owner.fileInfo.getPath(), owner.fileInfo.getSize(), owner.fileInfo.getOwnerId());
		}
		owner.errorCode = owner.shareResult.getPosition();
		if (owner.errorCode != 0) {
			owner.handler.post(owner.resultTask);
		} else {
			owner.handler.post(owner.dismissTask);
		}
	}
}
