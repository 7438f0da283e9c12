/*
 * Passes any action bar click, with the clicked view, to the activity's showFlickMenu.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

class ViewClickHandler implements ActionBarListener {
    final ScheduleFlickActivity activity;

    ViewClickHandler(ScheduleFlickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(View view) {
        activity.showFlickMenu(view);
    }
}
