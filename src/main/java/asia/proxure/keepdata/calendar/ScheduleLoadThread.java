/*
 * Background fetch of log items for the activity's calendar day. It stores them in
 * activity.logItems and always posts refreshTask to the activity's handler.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.shareserver.ShareItem;
import asia.proxure.shareserver.ShareServerClient;

import java.util.Calendar;

class ScheduleLoadThread extends Thread {

	final ScheduleFlickActivity activity;

	ScheduleLoadThread(ScheduleFlickActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {

		// Reset first, so a stale code from an earlier run does not reach refreshTask.
		activity.pendingCount = 0;

		ShareServerClient cal =
			new ShareServerClient(activity);

		activity.logItems = cal.listLogs(
				activity.calendar.get(Calendar.YEAR),
				activity.calendar.get(Calendar.MONTH) + 1,
				activity.calendar.get(Calendar.DAY_OF_MONTH));

		// A single item whose code is not 0 is a status, not data: 404 becomes an empty list,
		// while any other code is put in pendingCount and the list is left as it is.
		if (activity.logItems.size() == 1) {
			int ret = ((ShareItem) activity.logItems.get(0)).getCode();
			if (ret != 0) {
				// 404 は該当データなしとして空の一覧を表示する
				if (ret != 404) {
					activity.pendingCount = ret;
					activity.handler.post(activity.refreshTask);
					return;
				}
				activity.logItems.clear();
			}
		}

		activity.handler.post(activity.refreshTask);
		return;
	}
}
