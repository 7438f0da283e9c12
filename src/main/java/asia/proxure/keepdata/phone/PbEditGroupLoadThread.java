package asia.proxure.keepdata.phone;

import asia.proxure.shareserver.FolderItem;
import asia.proxure.shareserver.ShareServerClient;

import java.util.List;

/**
 * Loads the phonebook groups for the group spinner; closeRunnable then fills the spinners.
 */
class PbEditGroupLoadThread extends Thread {

	final PbEditActivity activity;

	PbEditGroupLoadThread(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void run() {
		// Reset first, so that closeRunnable does not report a code from an earlier request.
		this.activity.pendingCount = 0;
		ShareServerClient client = new ShareServerClient(this.activity);
		List groups = client.listPhoneBookGroups();
		// A single item may be only a status: 404 is an empty list, other codes are errors.
		if (groups.size() == 1) {
			int code = ((FolderItem) groups.get(0)).getStatusCode();
			if (code != 0) {
				// Cleared in place on the list the client returned. A 404 leaves pendingCount at
				// 0, so closeRunnable shows no error.
				groups.clear();
				if (code != 404) {
					this.activity.pendingCount = code;
				}
			}
		}
		// Written on this thread and read on the UI thread after the post.
		this.activity.groupList = groups;
		this.activity.uiHandler.post(this.activity.closeRunnable);
	}
}
