package asia.proxure.keepdata;

import android.view.View;

/**
 * Listener for the last-page button of the folder list.
 */
class RotateClickListener implements View.OnClickListener {
    final AlbumPictureFolderView owner;

    RotateClickListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Moves the paginator to the last page, then redraws.
        owner.paginator.lastPage();
        owner.refreshList();
    }
}
