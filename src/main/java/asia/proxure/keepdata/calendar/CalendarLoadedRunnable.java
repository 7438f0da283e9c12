/*
 * Posted once calendar data has loaded. It closes any loading dialog, then shows the stored error
 * code if it is non-zero or redraws the events otherwise.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.DialogHelper;

class CalendarLoadedRunnable implements Runnable
{
	final CalendarView calendarView;
	
	CalendarLoadedRunnable(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
	
	@Override
	public void run()
	{
		if (calendarView.loadingDialog != null)
		{
			calendarView.loadingDialog.dismiss();
			// Nulling the field stops a later runnable from dismissing the same dialog twice.
			calendarView.loadingDialog = null;
		}
		
		// 予定データをカレンダに表示
		if (calendarView.errorCode != 0)
		{
	    	new DialogHelper(calendarView.getApplicationContext()).showErrorCode(calendarView.errorCode);
		}
		else
		{
			calendarView.refreshEvents();
	    }
	}
}
