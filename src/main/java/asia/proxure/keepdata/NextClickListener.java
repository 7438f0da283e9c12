package asia.proxure.keepdata;

import android.view.View;

/**
 * Listener for the next-page button in the image gallery.
 */
class NextClickListener implements View.OnClickListener {
    final AlbumPictureFolderView owner;

    NextClickListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Moves the pager forward one page, then redraws.
        owner.pager.next();
        owner.showPage();
    }
}
