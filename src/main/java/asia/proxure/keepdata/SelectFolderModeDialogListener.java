package asia.proxure.keepdata;

import android.content.DialogInterface;

import java.util.List;

/**
 * Sort choice handler for the folder picker: stores the chosen entry's action id as the sort mode,
 * reloads the files with type 1 and closes the dialog.
 */
class SelectFolderModeDialogListener implements DialogInterface.OnClickListener {
    SelectFolderModeDialogListener(final SelectFolderView view, final List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        view.sortMode = ((FileAction) items.get(which)).getActionId();
        view.loadFiles(1);
        dialog.dismiss();
    }

    final SelectFolderView view;
    private final List items;
}
