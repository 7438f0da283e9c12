/*
 * Builds the menu rows for the tapped schedule, shows them in a PopupMenu anchored on the tapped
 * view, and wires the selection back to ScheduleMenuActionListener.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

import asia.proxure.keepdata.PopupMenu;
import asia.proxure.shareserver.CalendarEvent;

import java.util.List;

class ScheduleMenuListener implements ItemMenuListener
{
	final ScheduleListView listView;
	
	ScheduleMenuListener(ScheduleListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onMenuClick(View v, int position)
	{
		// メニュー選択時処理
		final CalendarEvent schedule = listView.adapter.getSchedule(position);
		List items = listView.buildRows(schedule);
		
		// メニュー表示
		PopupMenu popupMenu = new PopupMenu(listView.context, v);
		popupMenu.setItems(items);
		popupMenu.showMenu(150, 16.0F);
		// The same items list is passed on so the selected position maps to the row that was
		// shown.
		popupMenu.setListener(new ScheduleMenuActionListener(this, items, schedule));
	}
}
