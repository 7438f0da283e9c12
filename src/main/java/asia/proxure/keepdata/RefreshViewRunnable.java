package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;

/**
 * Posted to the main thread after a refresh: closes the progress dialog and makes the offline
 * screen update or close.
 */
class RefreshViewRunnable implements Runnable {

	@Override
	public void run() {
		if (OfflineSyncController.progressDialog != null) {
			OfflineSyncController.progressDialog.dismiss();

			OfflineSyncController.progressDialog = null;
		}

		if (ActivityStack.lastActivity != null) {
			String className = ActivityStack.lastActivity.getClass().getSimpleName();

			if ("OfflineView".equals(className)) {
				if (CommonUtils.getInstance().getDisableOffline()) {
					ActivityStack.pop(className, ActivityStack.lastActivity);
				}
				
				// The screen is popped when both folder kinds are off, and when offline is disabled
				// it may be popped a second time.
				if (CommonUtils.getInstance().getUseOfflineMyFolder() || CommonUtils.getInstance().getUseOfflineShareFolder()) {
					// Do nothing
				} else {
					ActivityStack.pop(className, ActivityStack.lastActivity);
				}

				if (OfflineService.notifyHandler != null) {
					OfflineService.notifyHandler.sendEmptyMessage(0);
				}
			}
		}
	}
}
