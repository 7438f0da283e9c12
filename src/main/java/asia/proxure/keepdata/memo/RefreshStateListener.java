/*
 * Refreshes the memo list after a result of 0, using reloadNotes in the folder view and loadNotes
 * otherwise; nonzero results change nothing.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.ResultListener2;

class RefreshStateListener implements ResultListener2 {
    final BinderMemoListActivity activity;

    RefreshStateListener(BinderMemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        if (result == 0) {
            if (this.activity.inBinderFolder) {
                this.activity.reloadNotes();
            } else {
                this.activity.loadNotes();
            }
        }
    }
}
