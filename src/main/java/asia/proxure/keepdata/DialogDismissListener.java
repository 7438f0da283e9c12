package asia.proxure.keepdata;

import android.content.DialogInterface;

/**
 * Dialog button listener that triggers a reload of the view.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final AlbumPictureFolderView owner;

    DialogDismissListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button runs the paste, whichever it is.
        owner.executePaste();
    }
}
