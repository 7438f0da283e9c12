package asia.proxure.keepdata;

/**
 * Callback that reloads the folder listing when an operation
 * completes with result code 0.
 */
class ReloadOnZeroCallback implements ResultListener2 {
    final AlbumPictureFolderView owner;

    ReloadOnZeroCallback(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int result) {
        // Only result 0 triggers a reload.
        if (result == 0) {
            owner.loadFolder(false, false);
        }
    }
}
