/*
 * Action bar click handler that asks the edit screen to show its bottom menu for the clicked view.
 */
package asia.proxure.keepdata.report;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

class ViewSelectCallback implements ActionBarListener {

    final DailyReportEditView view;

    ViewSelectCallback(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void onActionClick(final View v) {
        view.showBottomMenu(v);
    }

}
