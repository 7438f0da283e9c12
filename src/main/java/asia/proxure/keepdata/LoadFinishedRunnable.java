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
        // The loading flags clear and the target path becomes current before history and errors
        // are handled.
        owner.navigating = false;
        owner.ready = true;
        owner.currentPath = owner.targetPath;

        // A forward navigation pushes the old folder, while a back navigation restores the last
        // pushed one.
        if (owner.pushHistory) {
            owner.history.push(owner.currentFolder);
        } else if (!owner.history.isEmpty()) {
            owner.currentFolder = (String) owner.history.pop();
        }

        // Code 8 is cleared silently, and 404 and 410 show toasts; any other code, including 0,
        // goes to showErrorCode.
        if (owner.errorCode == 8) {
            owner.errorCode = 0;
        } else if (owner.errorCode == 404) {
            Toast.makeText(owner, R.string.folder_not_found, 1).show();
        } else if (owner.errorCode == 410) {
            Toast.makeText(owner, ResourceHelper.getSharefolderGoneId(), 1).show();
        } else {
            DialogHelper helper = new DialogHelper(owner.getApplicationContext());
            helper.showErrorCode(owner.errorCode);
        }
        owner.errorCode = 0;
    }
}
