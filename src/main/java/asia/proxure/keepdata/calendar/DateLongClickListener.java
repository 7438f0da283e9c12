/*
 * Long-pressing a date cell inside the shown month moves the highlight to that cell and opens the
 * schedule panel.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

class DateLongClickListener implements View.OnLongClickListener
{
	final CalendarView calendarView;
	
	DateLongClickListener(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
	
	@Override
	public boolean onLongClick(final View v)
	{
		// selectedDateView is replaced even when the cell lies outside the month, while
		// selectedIndex and the highlight stay unchanged.
		calendarView.selectedDateView = (CalDateView) v;
		int index = calendarView.selectedDateView.getIndex();
		int minDay = calendarView.firstDayIndex;
		
		// Valid cells run from firstDayIndex to firstDayIndex + monthLength - 1. For example, with
		// firstDayIndex 3 and monthLength 30, indexes 3 to 32 react.
		if (index <= (calendarView.firstDayIndex + calendarView.monthLength - 1) && index >= minDay)
		{
			//  新しい日にちに変更する
			calendarView.dateViews[calendarView.selectedIndex].setActive(false);
	    	calendarView.dateViews[calendarView.selectedIndex].invalidate();
	    	calendarView.selectedIndex = calendarView.selectedDateView.getIndex();
	        calendarView.selectedDateView.setActive(true);
	        calendarView.selectedDateView.invalidate();
	        calendarView.openScheduleFlick(2);
		}
		// Returning false leaves the long press unconsumed, so the view's click handling may still
		// run afterward.
		return false;
	}

}
