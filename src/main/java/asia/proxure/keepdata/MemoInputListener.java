/*
 * Dialog result listener that starts a fresh memo once a name is confirmed. It clears the editor,
 * stores the name as fileName, shows it in the title bar, resets openMode to 0 and dismisses the
 * dialog it was built with. The checked-item and choice callbacks are empty.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.widget.TextView;

class MemoInputListener implements DialogResultListener {
    MemoInputListener(MemoView view, AlertDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }
    final MemoView view;

    private final AlertDialog dialog;

    @Override
    public void onItemChecked(int pos, boolean checked) {
    }

    @Override
    public void onDialogChoice(AlertDialog dialog, int which) {
    }

    @Override
    public void onNameConfirmed(String newName, boolean backupply, TextView viewTxt) {
        this.view.messageEdit.getText().clear();
        this.view.fileName = newName;
        this.view.headerBar.setTitle(newName);
        this.view.openMode = 0;
        this.dialog.dismiss();
    }
}
