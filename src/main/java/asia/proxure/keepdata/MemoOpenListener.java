package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

/**
 * Dialog result listener that opens the named memo from the picture folder.
 */
class MemoOpenListener implements DialogResultListener {
    final AlbumPictureFolderView owner;
    private final AlertDialog dialog;

    /**
     * @param owner  the parent view
     * @param dialog the dialog to dismiss on confirmation
     */
    MemoOpenListener(AlbumPictureFolderView owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Only name confirmation matters here; the other callbacks are empty.
     */
    @Override
    public void onItemChecked(int index, boolean checked) {}

    @Override
    public void onDialogChoice(AlertDialog dialog, int which) {}

    @Override
    public void onNameConfirmed(String memoName, boolean overwritten, TextView errorView) {
        Intent intent = new Intent(owner, MemoView.class);
        // Opens the memo in mode 0 under the confirmed name, then dismisses the dialog given to
        // the constructor.
        intent.putExtra("OPEN_MODE", 0);
        intent.putExtra("FILE_NAME", memoName);
        owner.startActivity(intent);
        dialog.dismiss();
    }
}
