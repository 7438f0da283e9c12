package asia.proxure.keepdata;

import android.view.View;

/**
 * Listener for the previous-page button in the image gallery.
 */
class PrevClickListener implements View.OnClickListener {
    final AlbumPictureFolderView owner;

    PrevClickListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Moves the pager back one page, then redraws.
        owner.pager.prev();
        owner.showPage();
    }
}
