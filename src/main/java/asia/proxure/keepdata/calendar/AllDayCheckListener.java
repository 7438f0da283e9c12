package asia.proxure.keepdata.calendar;

import android.widget.CompoundButton;

import java.util.Calendar;

import asia.proxure.keepdata.util.CommonUtils;

/**
 * Checking pins startTime to 00:00 and endTime to 23:59 on their current dates, disables both time
 * buttons and shows the new times. Unchecking only re-enables the buttons and leaves the pinned
 * times as they are.
 */
class AllDayCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ScheduleInputView view;

	AllDayCheckListener(ScheduleInputView view) {
		this.view = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			view.startTime.set(Calendar.HOUR_OF_DAY, 0);
			view.startTime.set(Calendar.MINUTE, 0);
			view.startTimeButton.setEnabled(false);
			view.startTimeButton.setText(CommonUtils.formatDate("yyyy/MM/dd HH:mm", view.startTime.getTimeInMillis()));
			view.endTime.set(Calendar.HOUR_OF_DAY, 23);
			view.endTime.set(Calendar.MINUTE, 59);
			view.endTimeButton.setEnabled(false);
			view.endTimeButton.setText(CommonUtils.formatDate("yyyy/MM/dd HH:mm", view.endTime.getTimeInMillis()));
		} else {
			view.startTimeButton.setEnabled(true);
			view.endTimeButton.setEnabled(true);
		}
	}
}
