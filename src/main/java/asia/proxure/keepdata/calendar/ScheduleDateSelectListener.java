package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.ConfirmDialog;
import asia.proxure.keepdata.RecordCallback;

class ScheduleDateSelectListener implements RecordCallback
{
	final ScheduleListView listView;
	
	ScheduleDateSelectListener(ScheduleListView listView) {
		this.listView = listView;
	}

	@Override
	public void onPageSelected(int position)
	{
		// An existing progress dialog is reused, so repeated page changes do not stack dialogs.
		if (listView.progressDialog == null)
		{
			listView.progressDialog = ConfirmDialog.showNetProgress(listView.context);
		}
		new ScheduleLoadThread2(listView).start();
	}
}
