/*
 * Refresh button handler that leaves the whole decision to the edit screen's confirmDiscard.
 */
package asia.proxure.keepdata.report;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final DailyReportEditView view;

    RefreshClickListener(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.confirmDiscard();
    }

}
