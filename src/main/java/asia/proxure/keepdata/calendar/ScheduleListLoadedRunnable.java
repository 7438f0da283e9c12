/*
 * Runs on the UI thread after a schedule fetch: it shows the error code or, when loadCount is
 * zero, hands the fetched list to the view.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.DialogHelper;

/**
 * スケジュール一覧取得後の表示
 *
 */
class ScheduleListLoadedRunnable implements Runnable
{
	final ScheduleListView listView;
	
	ScheduleListLoadedRunnable(ScheduleListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void run()
	{
		// エラー表示
		if (listView.loadCount != 0)
		{
			if (listView.progressDialog != null)
			{
				listView.progressDialog.dismiss();
				listView.progressDialog = null;
			}
			new DialogHelper(listView.context).showErrorCode(listView.loadCount);
		}
		else
		{
			// The list is applied before the progress dialog closes.
			listView.setSchList(listView.schedules);
			if (listView.progressDialog != null)
			{
				listView.progressDialog.dismiss();
				listView.progressDialog = null;
			}

		}
	}
}
