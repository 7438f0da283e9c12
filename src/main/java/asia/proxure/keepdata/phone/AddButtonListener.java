/*
 * Handles the add button on the phonebook screen, choosing what to create from whichever view is
 * showing. When the function flag is set, the limit message is shown instead. While the group tabs
 * are visible, the share-range picker opens for a new entry. Otherwise it checks the network and
 * starts the group editor for a result.
 */
package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.shareserver.FolderItem;
import asia.proxure.shareserver.PhoneBookItem;

class AddButtonListener implements View.OnClickListener {
    final PhonebookActivity activity;

    AddButtonListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When parseFlag reports the phonebook-and-group flag as set, only the limit message
        // appears and nothing opens.
        if (activity.phoneData.parseFlag(activity.phoneData.getFuncPBookAndGroup())) {
            DialogHelper.showLimitMessage(activity);
            return;
        }

        if (activity.groupTabHost.getVisibility() == View.VISIBLE) {
            // With no share range chosen yet, mode 0 and a blank item are passed. Otherwise mode 1
            // is used, with the current range, target and group index copied into a fresh item.
            if (activity.shareRange == null) {
                activity.pbListView.showShareRange(0, new PhoneBookItem());
            } else {
                PhoneBookItem item = new PhoneBookItem();
                item.setShareRange(activity.shareRange.getShareRange());
                item.setShareTarget1(activity.shareRange.getShareTarget1());
                item.setGroupIndex(activity.shareRange.getGroupIndex());
                activity.pbListView.showShareRange(1, item);
            }
        } else {
            if (!DialogHelper.isNetworkConnected(activity)) {
                DialogHelper.showNetworkError(activity);
                return;
            }
            // open the group editor to create a group
            Intent intent = new Intent(activity, PbGroupEditActivity.class);
            // OPEN_MODE 0 marks creation from this screen. The folder carries the current group
            // list, and request code 7 is what the activity's result handling receives.
            intent.putExtra("OPEN_MODE", 0);
            FolderItem folder = new FolderItem();
            folder.setGroupList(activity.groupListView.getBusyoList());
            intent.putExtra("PBG_DATA", folder);
            activity.startActivityForResult(intent, 7);
        }
    }
}
