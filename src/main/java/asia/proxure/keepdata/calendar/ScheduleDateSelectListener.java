/*
 * Page-change handler for the schedule list that shows a progress dialog and starts a
 * ScheduleLoadThread2.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.PageSelectListener2;

class ScheduleDateSelectListener implements PageSelectListener2
{
	final ScheduleListView listView;
	
	ScheduleDateSelectListener(ScheduleListView listView) {
		this.listView = listView;
	}

	@Override
	public void onPageSelected(int position)
	{
		// An existing dialog is reused, so repeated page changes do not stack dialogs.
		if (listView.progressDialog == null)
		{
			listView.progressDialog = DialogHelper.showNetProgress(listView.context);
		}
		// The page position is not used; the thread works from the list view's own fields.
		new ScheduleLoadThread2(listView).start();
	}
}
