/*
 * Click handler for a chat room row's menu button. It looks up the room at the bound position,
 * with no offset, and passes it to showRoomMenu.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

class ChatRoomMenuListener implements View.OnClickListener {
    final ChatRoomAdapter owner;
    private final int position;

    ChatRoomMenuListener(ChatRoomAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.owner.activity.showRoomMenu(this.owner.getRoom(this.position));
    }
}
