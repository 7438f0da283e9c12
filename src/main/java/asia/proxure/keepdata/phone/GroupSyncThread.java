package asia.proxure.keepdata.phone;

import asia.proxure.shareserver.ShareServerClient;

class GroupSyncThread extends Thread {
	final PbGroupEditActivity activity;
	
	GroupSyncThread(PbGroupEditActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ShareServerClient client = new ShareServerClient(activity);
		// Open modes 2 and 3 edit an existing group, which is updated with PUT; a new group is
		// posted.
		boolean user = (activity.openMode == 2) || (activity.openMode == 3);
		// The client's return value is stored in retryCount, and loadRunnable then runs on the UI
		// thread.
		activity.retryCount = client.savePhoneBookGroup(activity.pbGroup, user);	
		activity.handler.post(activity.loadRunnable);
	}
}
