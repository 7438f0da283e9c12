/*
 * Opens the shared date-time picker seeded with endTime and tagged btnEndTime, so confirming
 * updates the end.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

import jp.co.nsw.appnow.R;

class EndTimeClickListener implements View.OnClickListener {

	final ScheduleInputView view;

	EndTimeClickListener(ScheduleInputView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.showDateTimePicker(view.endTime, R.id.btnEndTime);
	}
}
