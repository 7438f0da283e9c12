/*
 * Closes the memo list when any popup item is selected, popping it from ActivityStack under this
 * callback's own simple class name. The selected values are ignored.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.PopupItemSelectedListener;

class ListCallback implements PopupItemSelectedListener {
    final BinderMemoListActivity activity;

    ListCallback(BinderMemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int ident, long fileItem) {
        ActivityStack.pop(getClass().getSimpleName(), this.activity);
    }
}
