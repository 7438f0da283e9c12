package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupItemSelectedListener;

import java.util.List;

/**
 * Maps a clicked position to the action id of the FileAction in the same list, so items must match
 * the displayed order.
 */
class FlickItemListener implements PopupItemSelectedListener {

	final ScheduleFlickActivity activity;

	private final List items;

	FlickItemListener(ScheduleFlickActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemSelected(int position, long id) {
		activity.handleMenuAction(((FileAction) items.get(position)).getActionId());
	}
}
