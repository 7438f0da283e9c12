/*
 * Handles a choice in a schedule row's popup menu. It looks up the chosen FileAction and either
 * opens the schedule or asks the list view to delete it.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupItemSelectedListener;
import asia.proxure.shareserver.CalendarEvent;

import java.util.List;

class ScheduleMenuActionListener implements PopupItemSelectedListener
{
	final ScheduleMenuListener menuListener;
	/**
	 * The popup's item list, indexed by the selected position.
	 */
	private final List schedules;
	private final CalendarEvent schedule;
	
	ScheduleMenuActionListener(ScheduleMenuListener listener, List schedules, CalendarEvent schedule) {
		this.menuListener = listener;
		this.schedules = schedules;
		this.schedule = schedule;
	}
	
	@Override
	public void onItemSelected(final int position, final long id)
	{
		// Action id 5 opens the schedule, 7 requests its deletion, and any other id does nothing.
		switch (((FileAction)(schedules.get(position))).getActionId())
		{
			case 5:
				// 開くボタン
				menuListener.listView.openInputView(schedule);
				break;
			
			case 7:
				// 削除ボタン
				menuListener.listView.requestDelete(schedule);
				break;
			
			default:
				break;
		}
	}

}
