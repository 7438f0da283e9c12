/*
 * Button click handler that only closes the alert dialog it was built with; the held search view
 * is not used here.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    DialogDismissListener2(final SearchResultView view, final AlertDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }

    final SearchResultView view;
    private final AlertDialog dialog;
}
