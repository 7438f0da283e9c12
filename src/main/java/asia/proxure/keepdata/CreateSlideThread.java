/*
 * Worker that reads the slide list at path/fileName into result and attaches a root ShareFolder
 * titled with path. On success, id and child count come from the first returned item.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareFolder;

class CreateSlideThread extends Thread {
	final FileMoveHelper owner;
	
	CreateSlideThread(final FileMoveHelper helper) {
		owner = helper;
	}
	@Override
	public void run() {
		final StringBuilder builder = new StringBuilder(owner.path);
		builder.append("/");
		builder.append(owner.fileName);
		owner.result = owner.shareClient.readFileContent(builder.toString());
		
		final ShareFolder shareFolder = new ShareFolder();
		shareFolder.setTitle(owner.path);
		if (owner.result.getPosition() == 0) {
			// When position is 0, at least one item is required, because get(0) throws on an empty
			// list.
			final CommFolderStatusHDP hdp = (CommFolderStatusHDP) owner.result.getItems().get(0);
			shareFolder.setId(hdp.getResourceName());
			shareFolder.setChildCount(hdp.getEditPermission());
		}
		owner.result.setRootItem(shareFolder);
		// successTask is posted whatever the code; ShowSuccessRunnable turns a 404 into 0, so a
		// missing list counts as a free name.
		owner.handler.post(owner.successTask);
	}
}
