/*
 * Cancel handler for the picker dialog. Clearing the screen's pickerShowing flag lets the start
 * and end buttons open a picker again.
 */
package asia.proxure.keepdata.report;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final DailyReportEditView view;

    DialogCancelListener(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        view.pickerShowing = false;
    }

}
