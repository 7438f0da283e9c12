/*
 * Deletes the edited phone book group on the share server on a background thread, stores the
 * result in the activity's retryCount, then posts saveRunnable to the activity's handler.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.shareserver.ShareServerClient;

class GroupQueryThread extends Thread {
	final PbGroupEditActivity activity;
	
	GroupQueryThread(PbGroupEditActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ShareServerClient client = new ShareServerClient(activity);
		activity.retryCount = client.deleteResource(activity.pbGroup.getId(), "PHONEBOOKGROUP");
		activity.handler.post(activity.saveRunnable);
	}
}
