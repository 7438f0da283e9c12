/*
 * Exits the app from a dialog button: if shared items are pending, it deletes the first item's
 * file and clears the list, then calls ActivityStack.finishAll and ends the process.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.keepdata.util.CommonUtils;

import java.util.List;

class ExitAppClickListener implements DialogInterface.OnClickListener {
    final DialogHelper helper;

    ExitAppClickListener(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The null and size checks guard the get(0) below; only the first item's file is deleted,
        // though the whole list is cleared.
        if (ShareOperationController.getItems() != null && ShareOperationController.getItems().size() > 0) {
            List<FileInfo> items = ShareOperationController.getItems();
            CommonUtils.deleteFile((items.get(0)).getFullPath());
            ShareOperationController.getItems().clear();
        }
        ActivityStack.finishAll();
        // Ends the process with a nonzero status, after finishAll has been called.
        System.exit(-1);
    }
}
