/*
 * Runnable that dismisses and clears the shared progress dialog if one is present, then reloads
 * the binder list through loadBinders.
 */
package asia.proxure.keepdata.memo;

class BinderRefreshTask implements Runnable {
    final BinderListActivity activity;

    BinderRefreshTask(BinderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        this.activity.loadBinders();
    }
}
