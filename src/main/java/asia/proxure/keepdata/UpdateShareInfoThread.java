/*
 * Worker for FileOpener that reads the slide list at fileInfo's folder path into slideResult and
 * attaches a root ShareFolder built from fileInfo's path, location and flag. The cursor is set to
 * the parent path, then openTask or resultTask is posted.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareFolder;

class UpdateShareInfoThread extends Thread {
	final FileOpener owner;
	
	UpdateShareInfoThread(final FileOpener helper) {
		owner = helper;
	}
	@Override
	public void run() {
		owner.slideResult = owner.shareClient.readFileContent(owner.fileInfo.getFolderPath());
		owner.errorCode = owner.slideResult.getPosition();
		// The root item and cursor are set whatever the code, so resultTask also sees them.
		final ShareFolder shareFolder = new ShareFolder();
		shareFolder.setId(owner.fileInfo.getPath());
		shareFolder.setTitle(owner.fileInfo.getLocation());
		shareFolder.setChildCount(owner.fileInfo.getFlag());
		owner.slideResult.setRootItem(shareFolder);
		owner.slideResult.setCursor(owner.fileInfo.getParentPath());
		if (owner.errorCode == 0) {
			owner.handler.post(owner.openTask);
		} else {
			owner.handler.post(owner.resultTask);
		}
	}
}
