package asia.proxure.keepdata.report;

import android.view.View;

import asia.proxure.keepdata.ConfirmDialog;

/**
 * Saving needs the network, so it is only attempted while connected.
 */
class ActionClickListener implements View.OnClickListener {

    final DailyReportEditView view;

    ActionClickListener(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        if(!ConfirmDialog.isNetworkConnected(view)) {
            ConfirmDialog.showNetworkError(view);
        } else {
            view.save();
        }
    }

}
