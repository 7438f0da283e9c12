/*
 * Action bar listener that forwards a click, with the clicked view, to the binder list activity's
 * showHomeMenu.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

class BinderViewActionListener implements ActionBarListener {
    final BinderListActivity activity;

    BinderViewActionListener(BinderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(View v) {
        this.activity.showHomeMenu(v);
    }
}
