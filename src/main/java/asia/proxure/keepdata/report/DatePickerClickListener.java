/*
 * Opens the picker for the report's start, preloaded with the start time's hour and minute and
 * passed 0 with the start DateTime.
 */
package asia.proxure.keepdata.report;

import android.view.View;

class DatePickerClickListener implements View.OnClickListener {

    final DailyReportEditView view;

    DatePickerClickListener(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        // The shared flag stops a second picker from opening while one is already shown.
        if (!view.pickerShowing) {
            view.pickerShowing = true;
            view.showDateTimePicker(view.startTime.getHour(), view.startTime.getMinute(), 0, view.startTime);
        }
    }

}
