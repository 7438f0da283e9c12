/*
 * Moves the calendar to the first day of the following month once a network connection is
 * confirmed. The change is made through CalendarView's static year and month.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

import asia.proxure.keepdata.DialogHelper;

class NextMonthClickListener implements View.OnClickListener
{
	final CalendarView calendarView;
	
	NextMonthClickListener(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
	
	@Override
	public void onClick(final View v)
	{
		if( !DialogHelper.isNetworkConnected(calendarView) )
		{
			DialogHelper.showNetworkError(calendarView);
		}
		else
		{
			// 次の月を計算
			if (CalendarView.selectedMonth == 11)
			{
				// December rolls over. With month 11, the month becomes -1 and the year increases,
				// so setDate receives month 0 (January) of the next year.
				CalendarView.selectedMonth -= 12;
				CalendarView.selectedYear++;
			}
			calendarView.setDate(CalendarView.selectedYear, CalendarView.selectedMonth + 1, 1);
		}
	}

}
