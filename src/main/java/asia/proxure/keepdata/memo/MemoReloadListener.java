/*
 * Popup-item handler that ignores which item and id were chosen and always runs the activity's
 * back handling.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.PopupItemSelectedListener;

class MemoReloadListener implements PopupItemSelectedListener {
    final BinderMemoActivity activity;

    MemoReloadListener(final BinderMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final int id, final long itemId) {
        this.activity.handleBack();
    }
}
