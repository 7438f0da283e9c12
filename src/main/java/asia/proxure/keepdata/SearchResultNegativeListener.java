package asia.proxure.keepdata;

import android.content.DialogInterface;

/**
 * Dialog negative-button handler that runs the view's batch action with a null item, a false flag
 * and code 8.
 */
class SearchResultNegativeListener implements DialogInterface.OnClickListener {
    SearchResultNegativeListener(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        view.runBatchAction(null, false, 8);
    }

    final SearchResultView view;
}
