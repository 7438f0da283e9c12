/*
 * Finishes a call-log load on the UI side. A nonzero listState dismisses the progress dialog and
 * shows that error code. Otherwise the list for the current tab is redrawn and marked loaded, and
 * then the dialog is dismissed.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;

class PhonebookPostRunnable implements Runnable {
    final PhonebookActivity activity;

    PhonebookPostRunnable(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.listState != 0) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                // The field is nulled after dismiss so the other null checks on progressDialog
                // skip it.
                activity.progressDialog = null;
            }
            new DialogHelper(activity.getApplicationContext()).showErrorCode(activity.listState);
            return;
        }
        // Tab 0 shows outgoing calls, and any other index is treated as the incoming tab.
        if (activity.currentTabIndex == 0) {
            activity.callListView.showItems(activity.callItems, true);
            activity.callLoaded = true;
        } else {
            activity.incomingListView.showItems(activity.incomingItems, true);
            activity.incomingLoaded = true;
        }

        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
