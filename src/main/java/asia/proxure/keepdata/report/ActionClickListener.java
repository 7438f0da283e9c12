/*
 * Saves the daily report through the edit screen when clicked, and shows the network error instead
 * whenever no network connection is detected.
 */
package asia.proxure.keepdata.report;

import android.view.View;

import asia.proxure.keepdata.DialogHelper;

class ActionClickListener implements View.OnClickListener {

    final DailyReportEditView view;

    ActionClickListener(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        if(!DialogHelper.isNetworkConnected(view)) {
            DialogHelper.showNetworkError(view);
        } else {
            view.save();
        }
    }

}
