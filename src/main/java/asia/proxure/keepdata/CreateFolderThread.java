/*
 * Worker that creates path/fileName on the server, wraps the returned code in a fresh ShareState
 * whose cursor is the name, and posts errorTask or doneTask.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareState;

class CreateFolderThread extends Thread {
	final FileMoveHelper owner;
	
	CreateFolderThread(final FileMoveHelper helper) {
		owner = helper;
	}
	@Override
	public void run() {
		int errorCode;
		String remoteType = "folder";
		// Paths under /SHAREFOLDER are created with type "sharefolder"; all others use "folder".
		if (owner.path.startsWith("/SHAREFOLDER")) {
			remoteType = "sharefolder";
		}
		errorCode = owner.shareClient.createFolder(owner.path + "/" + owner.fileName, remoteType);
		owner.result = new ShareState();
		owner.result.setPosition(errorCode);
		owner.result.setCursor(owner.fileName);
		if (errorCode != 0) {
			owner.handler.post(owner.errorTask);
		} else {
			owner.handler.post(owner.doneTask);
		}
	}
}
