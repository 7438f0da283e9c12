package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.AlbumItem;
import asia.proxure.keepdata.OnItemClickListener;

import java.util.List;

/**
 * Maps a clicked position to the action id of the AlbumItem in the same list, so items must match
 * the displayed order.
 */
class FlickItemListener implements OnItemClickListener {

	final ScheduleFlickActivity activity;

	private final List items;

	FlickItemListener(ScheduleFlickActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemSelected(int position, long id) {
		activity.handleMenuAction(((AlbumItem) items.get(position)).getActionId());
	}
}
