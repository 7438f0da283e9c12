package asia.proxure.keepdata;

/**
 * Listener that reloads the folder listing when an operation
 * completes with status 0 (success).
 */
class ReloadOnZeroListener implements StatusCallback {
    final AlbumPictureFolderView owner;

    ReloadOnZeroListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onStatus(int result) {
        // Any non-zero status leaves the listing unchanged.
        if (result == 0) {
            owner.loadFolder(false, false);
        }
    }
}
