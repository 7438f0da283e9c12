package asia.proxure.keepdata;

import android.content.DialogInterface;

/**
 * ダイアログをキャンセルするリスナー
 *
 */
class DialogCancelListener implements DialogInterface.OnClickListener {

    /** view */
    final SearchResultView view;

    /**
     * instantiates a new dialog cancel listener.
     * 
     * @param view the view
     */
    DialogCancelListener(final SearchResultView view) {
        this.view = view;
    }

    /**
     * @param dialog
     *            dialog
     * @param which
     *            which
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only cancels the dialog, so any cancel listener attached to the dialog still runs.
        dialog.cancel();
    }
}
