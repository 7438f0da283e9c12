/*
 * Opens the tapped schedule in the input screen unless a flick gesture is in progress.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;
import android.widget.AdapterView;

import asia.proxure.keepdata.MyPanelSwitcher;

/**
 * スケジュールの明細行クリックリスナ
 */
class ScheduleItemClickListener implements AdapterView.OnItemClickListener
{
	final ScheduleListView listView;
	
	ScheduleItemClickListener(ScheduleListView listView) {
		this.listView = listView;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id)
	{
		// The flick flag is cleared by ScheduleListAdapter.getView, so taps are ignored until a
		// row has been rebound.
		if (!MyPanelSwitcher.isScheduleFlick())
		{
			// 予定の画面を開く
			listView.openInputView(listView.adapter.getSchedule(position));
		}
	}
}
