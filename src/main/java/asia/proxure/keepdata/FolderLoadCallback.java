/*
 * Turns the outcome of a path lookup into navigation on the owning folder view. The result's
 * position acts as a status: 404 or 409 trigger a plain reload, 0 builds a FileInfo, and any other
 * value is ignored. File entries go to the FileOpener with code 5, and folder entries are opened
 * in the owner.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

/**
 * Async callback for navigating to an entry by path.
 * On success, a folder result (or request mode 16) is shown as a folder;
 * otherwise the entry is passed to the opener. Results 404 and 409 reload the listing.
 */
class FolderLoadCallback implements ResultListener3 {
    final AlbumPictureFolderView owner;
    private final int mode;
    private final FileOpener callback;

    FolderLoadCallback(AlbumPictureFolderView owner, int requestMode, FileOpener callback) {
        this.owner = owner;
        this.mode = requestMode;
        this.callback = callback;
    }

    @Override
    public void onResult(ShareState result) {
        if (result.getPosition() == 404 || result.getPosition() == 409) {
            owner.loadFolder(false, false);
        } else if (result.getPosition() == 0) {
            FileInfo entry = new FileInfo();
            if (!result.getPhoneBook().isKindEligible() && mode != 16) {
                // Only the first element of getItems is read, so in the file case the result is
                // expected to hold at least one CommFolderStatusHDP.
                CommFolderStatusHDP status = (CommFolderStatusHDP) result.getItems().get(0);
                String bookPath = result.getPhoneBook().getFallback();
                entry.fillFromFileStatus(status, bookPath);
                entry.setHidden(result.isLoaded());

                // The memo function flag forces the entry hidden even when the result was not
                // loaded.
                if (DialogHelper.isFlagOn(owner.prefStore.getFuncMemo())) {
                    entry.setHidden(true);
                }
                callback.openItem(entry, 5);
            } else {
                entry.setType(FileType.FOLDER);
                String bookPath = result.getPhoneBook().getFallback();
                // Takes the text after the last slash, e.g. "/docs/photos" gives "photos"; a path
                // with no slash is kept whole because lastIndexOf returns -1 and the substring
                // starts at 0.
                String folderName = bookPath.substring(bookPath.lastIndexOf("/") + 1);
                entry.setParentPath(folderName);
                entry.setFullPath(result.getPhoneBook().getFallback());
                entry.setFolderPath(bookPath);
                entry.setHidden(result.isLoaded());
                // Set before openEntry; LoadFinishedRunnable clears it again when the folder load
                // completes.
                owner.firstLoad = true;
                owner.openEntry(entry);
            }
        }
    }
}
