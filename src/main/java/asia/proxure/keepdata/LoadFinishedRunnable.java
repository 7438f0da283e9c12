package asia.proxure.keepdata;

import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;

import jp.co.nsw.appnow.R;

/**
 * Runnable posted after a folder-load operation completes.
 * Updates state, pushes history if needed, and shows toast on error.
 */
class LoadFinishedRunnable implements Runnable {
    final AlbumPictureFolderView owner;

    LoadFinishedRunnable(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }
        // The loading flags clear and the saved list becomes current again before history and
        // errors are handled.
        owner.firstLoad = false;
        owner.isFolderRefreshing = false;
        owner.selectedItems = owner.pendingItems;

        // After a move up the folder is pushed back and the folder left is current again, while
        // after a move down the last pushed folder is restored.
        if (owner.backupFolder) {
            owner.folderStack.push(owner.currentFolder);
            owner.currentFolder = owner.previousFolder;
        } else if (!owner.folderStack.isEmpty()) {
            owner.currentFolder = (String) owner.folderStack.pop();
        }

        // Code 8 is cleared silently, and 404 and 410 show toasts; any other code, including 0,
        // goes to showErrorCode.
        if (owner.pageIndex == 8) {
            owner.pageIndex = 0;
        } else if (owner.pageIndex == 404) {
            Toast.makeText(owner, R.string.folder_not_found, 1).show();
        } else if (owner.pageIndex == 410) {
            Toast.makeText(owner, ResourceHelper.getSharefolderGoneId(), 1).show();
        } else {
            DialogHelper helper = new DialogHelper(owner.getApplicationContext());
            helper.showErrorCode(owner.pageIndex);
        }
        owner.pageIndex = 0;
    }
}
