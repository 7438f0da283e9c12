/*
 * On click, reports the dialog and the number of selected actions, counted by
 * DialogHelper.countSelected, to the helper's secondListener via onDialogChoice; nothing happens
 * when that listener is null, and the dialog is not dismissed here.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

class ConfirmSelectionClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final List<FileAction> actions;
    final DialogHelper helper;

    ConfirmSelectionClickListener(DialogHelper helper, AlertDialog alertDialog, List<FileAction> actions) {
        this.helper = helper;
        this.dialog = alertDialog;
        this.actions = actions;
    }

    @Override
    public void onClick(View view) {
        if (this.helper.secondListener != null) {
            this.helper.secondListener.onDialogChoice(this.dialog, this.helper.countSelected(this.actions));
        }
    }
}
