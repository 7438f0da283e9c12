package asia.proxure.keepdata;

import android.view.View;

/**
 * Listener for the previous-page button of the folder list.
 */
class NextClickListener implements View.OnClickListener {
    final AlbumPictureFolderView owner;

    NextClickListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Moves the paginator back one page, then redraws.
        owner.paginator.previousPage();
        owner.refreshList();
    }
}
