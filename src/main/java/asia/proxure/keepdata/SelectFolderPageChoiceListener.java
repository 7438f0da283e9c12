package asia.proxure.keepdata;

import android.content.DialogInterface;

/**
 * Page picker choice handler: the dialog's zero-based index becomes a one-based page, so choice 0
 * selects page 1, before loading files with type 2.
 */
class SelectFolderPageChoiceListener implements DialogInterface.OnClickListener {
    SelectFolderPageChoiceListener(final SelectFolderPageGotoListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        parent.view.pageState.setCurrentPage(which + 1);
        parent.view.loadFiles(2);
        dialog.dismiss();
    }

    private final SelectFolderPageGotoListener parent;
}
