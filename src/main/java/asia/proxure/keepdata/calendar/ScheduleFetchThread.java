/*
 * Background fetch of one day's schedules for the list view. It converts selectedDate to a
 * one-based month and stores the server result in schedules. A single item with a non-zero event
 * id is read as a status code: 404 empties the list, and any other code goes to loadCount. In
 * every case the thread posts refreshRunnable to the handler for the UI thread.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.util.ShareItemComparator;
import asia.proxure.shareserver.CalendarEvent;
import asia.proxure.shareserver.ShareServerClient;

import java.util.Calendar;
import java.util.Collections;

class ScheduleFetchThread extends Thread
{
	final ScheduleListView listView;
	
	ScheduleFetchThread(ScheduleListView listView) {
		super();
		this.listView = listView;
	}
	
	@Override
	public void run()
	{
		// スケジュール取得
		listView.loadCount = 0;
		ShareServerClient client = new ShareServerClient(listView.context);
		listView.schedules = client.listScheduleByDate(
			listView.selectedDate.get(Calendar.YEAR),
			listView.selectedDate.get(Calendar.MONTH) + 1,
			listView.selectedDate.get(Calendar.DATE));
		
		// Only a one-element list can be a status marker; a real single event must have event id 0
		// to pass through.
		if ((listView.schedules.size() == 1) && (((CalendarEvent) listView.schedules.get(0)).getEventId() != 0))
		{
			// 404 はデータなしとして扱う
			if (((CalendarEvent) listView.schedules.get(0)).getEventId() == 404)
			{
				listView.schedules.clear();
			}
			else
			{ 
				// On an error code the list is left unsorted and still holds the marker item.
				listView.loadCount = ((CalendarEvent) listView.schedules.get(0)).getEventId();
				listView.handler.post(listView.refreshRunnable);                    
				return;
			}
		}
		// The list is sorted in place before posting, so the UI receives it already ordered.
		Collections.sort(listView.schedules, new ShareItemComparator());
		listView.handler.post(listView.refreshRunnable);
	}
}
