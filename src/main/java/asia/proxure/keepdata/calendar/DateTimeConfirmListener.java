/*
 * Positive-button handler of the date-time dialog, tagged with the button that opened it. For the
 * start, it copies the picked date and time into startTime and, if that now falls after endTime,
 * moves endTime to one hour after the new start, carrying over into the next day, month or year.
 * For the end, it copies the picked value without any order check; saveSchedule does that check
 * later.
 */
package asia.proxure.keepdata.calendar;

import android.content.DialogInterface;

import java.util.Calendar;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

class DateTimeConfirmListener implements DialogInterface.OnClickListener {

	final ScheduleInputView view;

	private final int which;

	DateTimeConfirmListener(ScheduleInputView view, int which) {
		this.view = view;
		this.which = which;
	}

	@Override
	public void onClick(DialogInterface dateimeDialog, int which) {
		// Clearing focus makes the pickers commit any typed-in value before they are read.
		view.datePicker.clearFocus();
		view.timePicker.clearFocus();
		if(this.which == R.id.btnStartTime) {
			view.startTime.set(view.datePicker.getYear(),
					view.datePicker.getMonth(), view.datePicker.getDayOfMonth(), view.timePicker.getCurrentHour().intValue(),
					(view.timePicker.getCurrentMinute()).intValue());
			view.startTimeButton.setText(CommonUtils.formatDate("yyyy/MM/dd HH:mm", view.startTime.getTimeInMillis()));

			// Only a start later than the end moves the end; an earlier or equal start leaves it
			// as it is.
			if(view.startTime.compareTo(view.endTime) > 0) {
				view.endTime.set(Calendar.MINUTE, view.timePicker.getCurrentMinute().intValue());
				// Hours before 23 stay on the picked date; for example, 10:30 gives an end of
				// 11:30.
				if(view.timePicker.getCurrentHour().intValue() < 23) {
					view.endTime.set(view.datePicker.getYear(),
							view.datePicker.getMonth(), view.datePicker.getDayOfMonth());
					view.endTime.set(Calendar.HOUR_OF_DAY, view.timePicker.getCurrentHour().intValue() + 1);
				} else {
					// Hour 23 wraps to hour 0 of the next day; for example, 23:15 gives 00:15.
					view.endTime.set(Calendar.HOUR_OF_DAY, view.timePicker.getCurrentHour().intValue() - 23);
					Calendar tempCal = Calendar.getInstance();
					tempCal.set(view.datePicker.getYear(), view.datePicker.getDayOfMonth(), 1);
					if(view.datePicker.getDayOfMonth() < tempCal.getActualMaximum(Calendar.DATE)) {
						view.endTime.set(view.datePicker.getYear(),
								view.datePicker.getMonth(), view.datePicker.getDayOfMonth() + 1);
					} else {
						// Past the last day, the end moves to day 1 of the next month.
						view.endTime.set(Calendar.DATE, 1);
						if(view.datePicker.getMonth() < 11) {
							view.endTime.set(Calendar.MONTH, view.datePicker.getMonth() + 1);
							view.endTime.set(Calendar.YEAR, view.datePicker.getYear());
						} else {
							// December (month 11) rolls to January (month 0) of the next year.
							view.endTime.set(Calendar.MONTH, 0);
							view.endTime.set(Calendar.YEAR, view.datePicker.getYear() + 1);
						}
					}
				}
				view.endTimeButton.setText(CommonUtils.formatDate("yyyy/MM/dd HH:mm", view.endTime.getTimeInMillis()));
			}
		} else {
			view.endTime.set(view.datePicker.getYear(),
					view.datePicker.getMonth(), view.datePicker.getDayOfMonth(), view.timePicker.getCurrentHour().intValue(),
					(view.timePicker.getCurrentMinute()).intValue());
			view.endTimeButton.setText(CommonUtils.formatDate("yyyy/MM/dd HH:mm", view.endTime.getTimeInMillis()));
		}
	}
}
