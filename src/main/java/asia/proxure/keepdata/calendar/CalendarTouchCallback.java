/*
 * Action-bar callback that opens the calendar's popup menu anchored on the tapped view.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

class CalendarTouchCallback implements ActionBarListener
{
	final CalendarView calendarView;
	
	CalendarTouchCallback(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
	
	@Override
	public void onActionClick(final View v)
	{
		calendarView.showPopupMenu(v);
	}
}
