/*
 * Applies the date and time chosen in the edit screen's picker dialog when its button is pressed.
 * It copies the picker values into the screen's shared picker fields, then into the target
 * DateTime and onto the button with the given id. Ids 0 and 1 mark the start and end pickers. A
 * start change also moves the end to an hour later, until the end has been edited.
 */
package asia.proxure.keepdata.report;

import android.content.DialogInterface;
import android.widget.Button;

class DateTimeSetListener implements DialogInterface.OnClickListener {

    final DailyReportEditView view;

    private final DateTime dateTime;
    private final int buttonId;

    DateTimeSetListener(final DailyReportEditView view, final DateTime dateTime, final int buttonId) {
        this.view = view;
        this.dateTime = dateTime;
        this.buttonId = buttonId;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        view.datePicker.clearFocus();
        view.timePicker.clearFocus();
        view.pickerShowing = false;

        view.pickerYear = view.datePicker.getYear();
        view.pickerMonth = view.datePicker.getMonth();
        view.pickerDay = view.datePicker.getDayOfMonth();
        view.pickerFieldA = view.timePicker.getCurrentHour();
        view.pickerFieldB = view.timePicker.getCurrentMinute();

        dateTime.setYear(view.pickerYear);
        // DatePicker months count from 0, so a picked January arrives as 0 and is stored as 1.
        dateTime.setMonth(view.pickerMonth + 1);
        dateTime.setDay(view.pickerDay);
        dateTime.setHour(view.pickerFieldA);
        dateTime.setMinute(view.pickerFieldB);

        final Button button = (Button) view.findViewById(buttonId);
        button.setText(view.formatDateTime(view.pickerYear, view.pickerMonth + 1, view.pickerDay, view.pickerFieldA, view.pickerFieldB));
        // Until the end has been set by hand, setting the start moves the end to one hour later
        if (!view.changedFlag && buttonId == 0) {
            view.endTime.setYear(view.pickerYear);
            view.endTime.setMonth(view.pickerMonth + 1);
            view.endTime.setDay(view.pickerDay);
            // No wrap is applied here: a start hour of 23 gives an end hour of 24 on the same day.
            view.endTime.setHour(view.pickerFieldA + 1);
            view.endTime.setMinute(view.pickerFieldB);

            view.endTimeButton.setText(view.formatDateTime(view.pickerYear, view.pickerMonth + 1, view.pickerDay, view.pickerFieldA + 1, view.pickerFieldB));
        } else if (buttonId == 1) {
            view.changedFlag = true;
        }
    }

}
