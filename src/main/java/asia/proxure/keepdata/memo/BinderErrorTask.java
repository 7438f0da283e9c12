/*
 * Runnable that ends a failed binder request. It dismisses and clears the shared progress dialog
 * if one is showing, then shows a toast with the bad-request error string.
 */
package asia.proxure.keepdata.memo;

import android.widget.Toast;

import jp.co.nsw.appnow.R;

class BinderErrorTask implements Runnable {
    final BinderListActivity activity;

    BinderErrorTask(BinderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.activity, R.string.error_bad_requst_400, 1).show();
    }
}
