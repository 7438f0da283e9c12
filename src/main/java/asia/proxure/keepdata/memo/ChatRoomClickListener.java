/*
 * Opens ChatMemoListActivity for the room captured when its row was bound. It passes the room's
 * name and full path as extras and uses request code 0, so the room list activity gets a result
 * callback when that screen finishes.
 */
package asia.proxure.keepdata.memo;

import android.content.Intent;
import android.view.View;

import asia.proxure.shareserver.CommFolderStatusHDP;

class ChatRoomClickListener implements View.OnClickListener {
    final ChatRoomAdapter owner;
    private final CommFolderStatusHDP room;

    ChatRoomClickListener(ChatRoomAdapter owner, CommFolderStatusHDP room) {
        this.owner = owner;
        this.room = room;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.owner.activity, ChatMemoListActivity.class);
        intent.putExtra("CURR_CHAT_NAME", this.room.getName());
        intent.putExtra("CURR_CHATROOM_FULLPATH", this.room.getFullPath());
        this.owner.activity.startActivityForResult(intent, 0);
    }
}
