/*
 * Starts saving a chat message. It shows an indeterminate, non-cancelable progress dialog, resets
 * retryCount, and launches ChatEditSendThread.
 */
package asia.proxure.keepdata.memo;

import android.app.ProgressDialog;
import android.view.View;

import jp.co.nsw.appnow.R;

class SaveClickListener implements View.OnClickListener {
    final ChatEditActivity activity;

    SaveClickListener(ChatEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity.getString(R.string.proc_save), true, false);
        this.activity.retryCount = 0;
        // pendingPath holds the message text, which ChatFileLoadedRunnable later size-checks and
        // parses.
        this.activity.pendingPath = this.activity.messageInput.getText().toString();
        new ChatEditSendThread(this.activity).start();
    }
}
