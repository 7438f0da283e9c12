package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareState;

/**
 * Callback that reloads the folder listing after a server operation.
 */
class ReloadCallback implements ResultCallback {
    final AlbumPictureFolderView owner;

    ReloadCallback(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ShareState result) {
        // Reloads whatever the result is.
        owner.loadFolder(false, false);
    }
}
