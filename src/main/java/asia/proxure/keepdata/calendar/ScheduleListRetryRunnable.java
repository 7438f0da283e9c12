/*
 * Runs after a schedule update. It closes the progress dialog, then reloads the selected date on
 * success or shows the error code from loadCount.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.DialogHelper;

/**
 * 予定更新後の処理
 *
 */
class ScheduleListRetryRunnable implements Runnable
{
	final ScheduleListView listView;
	
	ScheduleListRetryRunnable(ScheduleListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void run()
	{
		if (listView.progressDialog != null)
		{
			listView.progressDialog.dismiss();
			listView.progressDialog = null;
		}

		if (listView.loadCount == 0)
		{
			// 再読み込み要求
			listView.loading = true;
			listView.loadSchedules(listView.selectedDate);
		}
		else
		{
			new DialogHelper(listView.context).showErrorCode(listView.loadCount);
		}
	}
}
