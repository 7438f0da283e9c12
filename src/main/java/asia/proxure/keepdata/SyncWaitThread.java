/*
 * Waits off the main thread until an activity is available, then opens OfflineSyncDialog unless a
 * refresh is already in progress.
 */
package asia.proxure.keepdata;

import android.content.Intent;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;

class SyncWaitThread extends Thread {

	final SyncTriggerHandler syncTriggerHandler;

	SyncWaitThread(SyncTriggerHandler syncTriggerHandler) {
		this.syncTriggerHandler = syncTriggerHandler;
	}

	@Override
	public void run() {
		while (true) {
			// Any blocking condition ends the thread at once, including a non-empty task list, so
			// the dialog only appears when nothing is queued.
			if (OfflineService.isRestartOnDestroy() || (!CommonUtils.getInstance().getEnabled()) || (!CarrierSettings.supportsLargeFiles)
					|| CommonUtils.getInstance().getDisableOffline()
					 || OfflineService.syncing || (OfflineService.getTaskList() == null)
					|| (OfflineService.getTaskList().size() > 0)) {
				break;
			} else if (ActivityStack.lastActivity == null) {
				// With every condition clear but no activity yet, the loop re-checks once a
				// second.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				if (!OfflineService.isRefreshing()) {
					Intent intent = new Intent(ActivityStack.lastActivity, OfflineSyncDialog.class);

					ActivityStack.lastActivity.startActivity(intent);
				}

				break;
			}
		}
	}
}
