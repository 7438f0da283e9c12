/*
 * Moves the calendar to the first day of the preceding month once a network connection is
 * confirmed. The change is made through CalendarView's static year and month.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

import asia.proxure.keepdata.DialogHelper;

class PrevMonthClickListener implements View.OnClickListener
{
	final CalendarView calendarView;
	
	PrevMonthClickListener(CalendarView calendarView) {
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
			// 前の月を計算
			if (CalendarView.selectedMonth == 0)
			{
				// January rolls back. With month 0, the month becomes 12 and the year decreases,
				// so setDate receives month 11 (December) of the previous year.
				CalendarView.selectedMonth += 12;
				CalendarView.selectedYear--;
			}
			calendarView.setDate(CalendarView.selectedYear, CalendarView.selectedMonth - 1, 1);
		}
	}
}
