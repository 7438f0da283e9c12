/*
 * Opens the schedule panel by calling openScheduleFlick(2), the same call a date long press makes.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

class ViewModeClickListener implements View.OnClickListener
{
	final CalendarView calendarView;
	
	ViewModeClickListener(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
	
	@Override
	public void onClick(final View v)
	{
		//  スケジュール画面を開く
		calendarView.openScheduleFlick(2);
	}
}
