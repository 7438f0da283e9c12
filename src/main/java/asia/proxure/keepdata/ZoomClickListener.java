package asia.proxure.keepdata;

import android.view.View;

/**
 * Listener for the next-page button of the folder list.
 */
class ZoomClickListener implements View.OnClickListener {
    final AlbumPictureFolderView owner;

    ZoomClickListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Moves the paginator forward one page, then redraws.
        owner.paginator.nextPage();
        owner.refreshList();
    }
}
