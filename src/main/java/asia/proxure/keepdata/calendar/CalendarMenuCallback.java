/*
 * Popup-menu callback for the calendar screen: maps the chosen row to its FileAction and opens the
 * action by id.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupItemSelectedListener;

import java.util.List;

class CalendarMenuCallback implements PopupItemSelectedListener
{
	final CalendarView calendarView;
	private final List items;
	
	CalendarMenuCallback(CalendarView calendarView, List items) {
		this.calendarView = calendarView;
		this.items = items;
	}
	
	@Override
	public void onItemSelected(final int position, final long id)
	{
		// position indexes the same list the popup was built from, and every entry must be a
		// FileAction or the cast fails.
		calendarView.createAndOpen(((FileAction)items.get(position)).getActionId());
	}
}
