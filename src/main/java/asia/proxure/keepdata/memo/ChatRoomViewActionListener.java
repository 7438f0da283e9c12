/*
 * Action bar listener that forwards a click, with the clicked view, to the chat room list
 * activity's showHomeMenu.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

class ChatRoomViewActionListener implements ActionBarListener {
    final ChatRoomListActivity activity;

    ChatRoomViewActionListener(ChatRoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(View v) {
        this.activity.showHomeMenu(v);
    }
}
