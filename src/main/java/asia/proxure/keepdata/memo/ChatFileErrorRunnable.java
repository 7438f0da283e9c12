/*
 * Posted when a chat file operation fails: it closes any progress dialog and shows a short toast.
 */
package asia.proxure.keepdata.memo;

import android.widget.Toast;

import jp.co.nsw.appnow.R;

class ChatFileErrorRunnable implements Runnable {
    final ChatEditActivity activity;

    ChatFileErrorRunnable(ChatEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        // A retryCount of 14 selects the no-SD-card message; any other value gives the generic
        // file access error.
        if (this.activity.retryCount == 14) {
            Toast.makeText(this.activity, R.string.no_sdcard_msg, 0).show();
        } else {
            Toast.makeText(this.activity, R.string.file_access_error, 0).show();
        }
    }
}
