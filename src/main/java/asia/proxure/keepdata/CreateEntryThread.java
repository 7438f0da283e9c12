/*
 * Background thread that asks the share server to rename targetPath to newPath, typed as folder or
 * file. It stores the status on the shared FileActionHandler, then posts errorTask for a nonzero
 * result or successTask for zero.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareServerClient;

class CreateEntryThread extends Thread {

	final FileActionHandler state;

	CreateEntryThread(FileActionHandler state) {
		this.state = state;
	}

	public void run() {
		state.client = new ShareServerClient(state.context);
		String resourceType = state.isFolder ? "folder" : "file";
		state.resultCode = state.client.renameResource(state.targetPath, resourceType, state.newPath, 1);
		if (state.resultCode != 0) {
			state.handler.post(state.errorTask);
		} else {
			state.handler.post(state.successTask);
		}
	}
}
