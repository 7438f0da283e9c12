/*
 * Action-bar listener that passes the clicked view to the activity's showCloseMenu.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

class MemoViewClickDelegate implements ActionBarListener {
    final BinderMemoActivity activity;

    MemoViewClickDelegate(final BinderMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(final View view) {
        this.activity.showCloseMenu(view);
    }
}
