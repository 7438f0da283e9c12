/*
 * Dismisses the AlertDialog given at construction when the view is clicked, with no callback to
 * the helper.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    final DialogHelper helper;

    DismissDialogClickListener(DialogHelper helper, AlertDialog alertDialog) {
        this.helper = helper;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
