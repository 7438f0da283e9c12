package asia.proxure.keepdata;

import android.view.View;

/**
 * Listener for the rotate button in the image gallery.
 */
class RotateClickListener implements View.OnClickListener {
    final AlbumPictureFolderView owner;

    RotateClickListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Rotates in the pager, then redraws.
        owner.pager.rotate();
        owner.showPage();
    }
}
