/*
 * Cancel button handler for a confirmation dialog: runs the view's batch action with a null item,
 * a false flag and code 8, then dismisses the dialog.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

class SearchResultCancelListener implements View.OnClickListener {
    SearchResultCancelListener(final SearchResultView view, final AlertDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        view.runBatchAction(null, false, 8);
        dialog.dismiss();
    }

    final SearchResultView view;
    private final AlertDialog dialog;
}
