/*
 * Reports a failed memo list load on the UI thread, using the error code kept in the activity's
 * counter field.
 */
package asia.proxure.keepdata.memo;

import android.widget.Toast;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.util.ResourceHelper;

class ErrorToastRunnable implements Runnable {
    final BinderMemoListActivity activity;

    ErrorToastRunnable(BinderMemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        // Code 410 shows the shared-folder-gone toast, and any other code goes through
        // DialogHelper. counter is then reset to 0 so the next failure starts fresh.
        if (this.activity.counter == 410) {
            Toast.makeText(this.activity, ResourceHelper.getSharefolderGoneId(), 1).show();
        } else {
            new DialogHelper(this.activity.getApplicationContext()).showErrorCode(this.activity.counter);
        }
        this.activity.counter = 0;
    }
}
