/*
 * Pushes loaded data into whichever list is showing. While the group tabs are visible, the entry
 * list gets groupItems. Otherwise shareGroupItems goes to the group list, or to the share-range
 * list when no group list exists. The progress dialog is then dismissed.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Update adapter data in UI thread
 */
class PhonebookUpdater implements Runnable {
    final PhonebookActivity activity;

    PhonebookUpdater(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.groupTabHost.getVisibility() == View.VISIBLE) {
            activity.pbListView.setPbList(activity.groupItems);
        } else {
            if (activity.groupListView != null) {
                activity.groupListView.setPbgList(activity.shareGroupItems);
            } else {
                activity.shareRangeListView.setShareRangeList(activity.shareGroupItems);
            }
        }

        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // Clearing the field makes a later run skip the dismissal.
            activity.progressDialog = null;
        }
    }
}
