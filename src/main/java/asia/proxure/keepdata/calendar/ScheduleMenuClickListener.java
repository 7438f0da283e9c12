/*
 * Row menu-trigger click that forwards the row position to the adapter's menuListener.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

class ScheduleMenuClickListener implements View.OnClickListener
{
	final ScheduleListAdapter adapter;
	private final int position;
	
	ScheduleMenuClickListener(ScheduleListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(final View v)
	{
		// The listener is read at click time, so one set after binding still receives the click.
		if (adapter.menuListener != null)
		{
			adapter.menuListener.onMenuClick(v, position);
		}
	}
}
