/*
 * UI-thread task run after an import: it closes the progress dialog, saves the current directory
 * as the import path, and shows a result dialog built from the ok message with headIndex and the
 * error message with tailIndex.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;

import jp.co.nsw.appnow.R;

class SelectFolderImportResult implements Runnable {
    SelectFolderImportResult(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (null != view.progressDialog) {
            view.progressDialog.dismiss();
            view.progressDialog = null;
        }

        view.folderStore.setImportPath(view.currentDir);

        // Either part is left out when its count is zero, so with both at zero the dialog's
        // message is empty.
        String msg = "";
        if (view.headIndex > 0) {
            msg = view.getString(R.string.import_ok_message, Integer.valueOf(view.headIndex));
        }

        if (view.tailIndex > 0) {
            msg = msg + view.getString(R.string.import_err_message, Integer.valueOf(view.tailIndex));
        }

        new AlertDialog.Builder(view).setTitle(R.string.import_ret_title).setMessage(msg)
                .setPositiveButton(R.string.btn_com_ok, null).show();
    }

    final SelectFolderView view;
}
