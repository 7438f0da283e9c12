/*
 * Reports a failed load on the UI thread. It dismisses any progress dialog, then shows a long
 * toast for HTTP 410 or an error-code dialog for any other status held in loadCount. Afterwards
 * loadCount is reset to 0.
 */
package asia.proxure.keepdata.memo;

import android.widget.Toast;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.util.ResourceHelper;

import java.net.HttpURLConnection;

/**
 * Runnable that shows a toast or error dialog.
 */
class ChatMemoErrorRunnable implements Runnable {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoErrorRunnable(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        // loadCount carries the HTTP status stored by the loader thread before this runnable was
        // posted.
        if (activity.loadCount == HttpURLConnection.HTTP_GONE) {
            Toast.makeText(activity, ResourceHelper.getSharefolderGoneId(),
                Toast.LENGTH_LONG).show();
        } else {
            DialogHelper h = new DialogHelper(activity.getApplicationContext());
            h.showErrorCode(activity.loadCount);
        }
        // Resetting to 0 keeps a later report from reusing this status.
        activity.loadCount = 0;
    }
}
