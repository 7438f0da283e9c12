/*
 * Click handler for a date cell. It first requires a network connection, then records the tapped
 * date in CalendarView's static selected fields. If the cell is in the shown month, it moves the
 * highlight and shows that date; otherwise it switches the calendar to the cell's month.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

import asia.proxure.keepdata.DialogHelper;

class DayClickListener implements View.OnClickListener
{
	final CalendarView calendarView;
	
	DayClickListener(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
	
	@Override
	public void onClick(final View v)
	{
		// With no network, only an error is shown and no selection state changes.
		if( !DialogHelper.isNetworkConnected(calendarView) )
		{
			DialogHelper.showNetworkError(calendarView);
		}
		else
		{
			// 新しい日にちを選択された
			calendarView.selectedDateView = (CalDateView) v;
			// The static fields are updated before the range check, so month navigation and the
			// month picker start from this date.
			CalendarView.selectedYear = calendarView.selectedDateView.getYear();
			CalendarView.selectedMonth = calendarView.selectedDateView.getMonth();
			CalendarView.selectedDay = calendarView.selectedDateView.getDay();
			
			final int newDateIndex = calendarView.selectedDateView.getIndex();
			final int minDay = calendarView.firstDayIndex;
			// Example: firstDayIndex 2 and monthLength 31 give maxDay 32, so indexes 0, 1 and 33
			// onward belong to adjacent months.
			final int maxDay = calendarView.firstDayIndex + calendarView.monthLength - 1;
	        // The old highlight is cleared for both branches before selectedIndex changes.
	        calendarView.dateViews[calendarView.selectedIndex].setActive(false);
			calendarView.dateViews[calendarView.selectedIndex].invalidate();
			calendarView.selectedIndex = newDateIndex;
	        // selectedDateView is read back from dateViews by the new index, so later calls use
	        // the array's cell.
	        calendarView.selectedDateView = calendarView.dateViews[calendarView.selectedIndex];
			// 月内の場合は整形
			if (newDateIndex <= maxDay && newDateIndex >= minDay)
			{
				//  新しい日にちに変更する
		        calendarView.selectedDateView.setActive(true);
		        calendarView.selectedDateView.invalidate();
		        // 予定を表示してみる
		        calendarView.showDate(calendarView.selectedDateView.getYear(), calendarView.selectedDateView.getMonth(), calendarView.selectedDateView.getDay());
			}
			else
			{
				//  新しい月にも変更する
				calendarView.setDate(calendarView.selectedDateView.getYear(),
					calendarView.selectedDateView.getMonth(),
					calendarView.selectedDateView.getDay());
			}
		}
	}
	
}
