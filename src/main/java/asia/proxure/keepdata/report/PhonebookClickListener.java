/*
 * Opens the phonebook screen from the report editor when a network connection is present, and
 * otherwise shows the network error.
 */
package asia.proxure.keepdata.report;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.MyPanelSwitcher;
import asia.proxure.keepdata.phone.PhonebookActivity;

class PhonebookClickListener implements View.OnClickListener {

    final DailyReportEditView view;

    PhonebookClickListener(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        if(!DialogHelper.isNetworkConnected(view)) {
            DialogHelper.showNetworkError(view);
        } else {
            final Intent intent = new Intent(view, PhonebookActivity.class);
            intent.putExtra("OPEN_MODE", 2);
            // defaultIndex is a static field, so the value 2 stays set for any later reader, not
            // just for this launch.
            MyPanelSwitcher.defaultIndex = 2;
            view.startActivity(intent);
        }
    }

}
