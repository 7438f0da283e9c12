/*
 * Opens the picker preloaded with the end time's hour and minute, passing 1 with the end DateTime.
 * pickerShowing blocks a second dialog while one is open.
 */
package asia.proxure.keepdata.report;

import android.view.View;

class TimePickerClickListener implements View.OnClickListener {

    final DailyReportEditView view;

    TimePickerClickListener(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        if (!view.pickerShowing) {
            view.pickerShowing = true;
            view.showDateTimePicker(view.endTime.getHour(), view.endTime.getMinute(), 1, view.endTime);
        }
    }

}
