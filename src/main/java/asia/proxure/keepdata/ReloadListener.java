package asia.proxure.keepdata;

import java.util.List;

/**
 * Listener that reloads the folder listing when an operation reports its status.
 */
class ReloadListener implements ResultListener {
    final AlbumPictureFolderView owner;

    ReloadListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onStatus(int statusCode) {
        // Reloads regardless of the status code; list results are ignored.
        owner.loadFolder(false, false);
    }

    @Override
    public void onStatusWithList(int statusCode, List items) {
    }
}
