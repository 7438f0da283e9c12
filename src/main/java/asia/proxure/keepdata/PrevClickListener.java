package asia.proxure.keepdata;

import android.view.View;

/**
 * Listener for the first-page button of the folder list.
 */
class PrevClickListener implements View.OnClickListener {
    final AlbumPictureFolderView owner;

    PrevClickListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Moves the paginator to the first page, then redraws.
        owner.paginator.firstPage();
        owner.refreshList();
    }
}
