/*
 * Forwards an action bar click in the chat editor to the activity's close menu, anchored at the
 * clicked view.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

class ChatEditViewClickCallback implements ActionBarListener {
    final ChatEditActivity activity;

    ChatEditViewClickCallback(ChatEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(View view) {
        this.activity.showCloseMenu(view);
    }
}
