package asia.proxure.keepdata;

import android.view.View;

/**
 * Listener for the zoom button in the image gallery.
 */
class ZoomClickListener implements View.OnClickListener {
    final AlbumPictureFolderView owner;

    ZoomClickListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Applies zoom in the pager, then redraws.
        owner.pager.zoom();
        owner.showPage();
    }
}
