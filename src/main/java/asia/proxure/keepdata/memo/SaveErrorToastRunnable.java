/*
 * Runs after a failed save: it dismisses and clears the progress dialog, then picks a short toast
 * based on the activity's count field.
 */
package asia.proxure.keepdata.memo;

import android.widget.Toast;

import jp.co.nsw.appnow.R;

class SaveErrorToastRunnable implements Runnable {
    final BinderMemoActivity activity;

    SaveErrorToastRunnable(final BinderMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        // A count of exactly 14 shows no_sdcard_msg; any other value shows file_access_error.
        if (this.activity.count == 14) {
            Toast.makeText(this.activity, R.string.no_sdcard_msg, 0).show();
        } else {
            Toast.makeText(this.activity, R.string.file_access_error, 0).show();
        }
    }
}
