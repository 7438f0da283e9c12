/*
 * Tab ids are numeric strings used as panelSwitcher indices; a non-numeric id throws
 * NumberFormatException in parseInt.
 */
package asia.proxure.keepdata.calendar;

import android.widget.TabHost;

class FlickTabChangeListener implements TabHost.OnTabChangeListener {

	final ScheduleFlickActivity activity;

	FlickTabChangeListener(ScheduleFlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {

		int tabNo = Integer.parseInt(tabId);

		activity.panelSwitcher.setCurrentIndex(tabNo);
	}
}
