/*
 * Forwards an action bar click on the memo list to the activity's back menu, anchored at the
 * clicked view.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

class ViewClickCallback implements ActionBarListener {
    final BinderMemoListActivity activity;

    ViewClickCallback(BinderMemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(View view) {
        this.activity.showBackMenu(view);
    }
}
