/*
 * Click handler for the title bar's menu button. It reads the helper's listener on each click and
 * passes the clicked view on, and does nothing while no listener is set.
 */
package asia.proxure.keepdata;

import android.view.View;

class ActionBarMenuClickListener implements android.view.View.OnClickListener {
    ActionBarMenuClickListener(ActionBarHelper helper) {
        this.helper = helper;
    }
    final ActionBarHelper helper;

    @Override
    public void onClick(View view) {
        if(this.helper.listener != null){
            this.helper.listener.onActionClick(view);
        }
    }

}
