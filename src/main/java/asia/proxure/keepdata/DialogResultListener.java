/*
 * Results DialogHelper's listeners send back: a confirmed selection count, one row's check state,
 * and an accepted name.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.widget.TextView;

public interface DialogResultListener {
    void onDialogChoice(AlertDialog alertDialog, int selectedCount);

    void onItemChecked(int position, boolean checked);

    void onNameConfirmed(String name, boolean valid, TextView errorView);
}
