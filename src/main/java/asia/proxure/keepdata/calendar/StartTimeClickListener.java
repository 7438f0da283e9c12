/*
 * Opens the shared date-time picker seeded with startTime and tagged btnStartTime, so confirming
 * updates the start.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

import jp.co.nsw.appnow.R;

class StartTimeClickListener implements View.OnClickListener {

	final ScheduleInputView view;

	StartTimeClickListener(ScheduleInputView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.showDateTimePicker(view.startTime, R.id.btnStartTime);
	}
}
