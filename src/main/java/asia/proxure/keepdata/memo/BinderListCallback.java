package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.StatusCallback;

/**
 * Callback that reloads binders when the status is zero.
 */
class BinderListCallback implements StatusCallback {

    /** Reference to outer activity. */
    final BinderListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    BinderListCallback(BinderListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onStatus(int status) {
        // Binders are reloaded only on status 0.
        if (status == 0) {
            activity.loadBinders();
        }
    }
}
