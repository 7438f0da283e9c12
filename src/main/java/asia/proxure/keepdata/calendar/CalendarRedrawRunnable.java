/*
 * Repaints every date cell, then shows the selected cell's date when errorCode is zero. Otherwise
 * it dismisses the loading dialog and shows the error code.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.DialogHelper;

class CalendarRedrawRunnable implements Runnable
{
	final CalendarView calendarView;
	
	CalendarRedrawRunnable(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
	
	@Override
	public void run()
	{
		// 全ての日にちの表示を再設定する
    	for (int i = 0;i < 42;i++)
    	{
    		// The loop assumes dateViews holds at least 42 cells; a shorter array throws.
    		calendarView.dateViews[i].invalidate();
    	}

		// エラーがなければ選択中の日にちを表示
    	if (calendarView.errorCode == 0)
		{
			// The date comes from selectedDateView, which must be non-null here.
			calendarView.showDate(calendarView.selectedDateView.getYear(),
					calendarView.selectedDateView.getMonth(),
					calendarView.selectedDateView.getDay());
		}
		else
		{
			// On error the loading dialog is closed before the error dialog so the two do not
			// overlap.
			if (calendarView.loadingDialog != null)
			{
		        calendarView.loadingDialog.dismiss();
		        calendarView.loadingDialog = null;
			}
		    new DialogHelper(calendarView.getApplicationContext()).showErrorCode(calendarView.errorCode);
		}
	}
}
