/*
 * Runnable that closes and clears the activity's progress dialog. It then shows the loaded log
 * items when pendingCount is zero, or otherwise shows pendingCount as an error code.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.DialogHelper;

class ProgressDismissTask implements Runnable {
    final ScheduleFlickActivity activity;

    ProgressDismissTask(ScheduleFlickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                // Nulling the field lets a later run skip the dismiss.
                activity.progressDialog = null;
            }
            if (activity.pendingCount == 0)
                activity.logList.showItems(activity.logItems, false);
            else
                new DialogHelper(activity.getApplicationContext()).showErrorCode(activity.pendingCount);
        }
        catch (Exception e) {
        }
    }
}
