/*
 * Acts on the item chosen from a chat room's menu dialog. which indexes the same FileAction list
 * the dialog was built from, so that list must match the dialog's order.
 */
package asia.proxure.keepdata.memo;

import android.content.DialogInterface;
import android.content.Intent;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.List;

class ChatRoomMenuClickListener implements DialogInterface.OnClickListener {
    final ChatRoomListActivity activity;
    private final List items;
    private final CommFolderStatusHDP room;

    ChatRoomMenuClickListener(ChatRoomListActivity activity, List items, CommFolderStatusHDP room) {
        this.activity = activity;
        this.items = items;
        this.room = room;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int actionId = ((FileAction) this.items.get(which)).getActionId();
        // Action id 5 opens the member screen for this room and id 8 copies its path to the
        // clipboard; any other id does nothing.
        if (actionId == 5) {
            Intent intent = new Intent(this.activity, ChatMemberActivity.class);
            intent.putExtra("CURR_CHAT_FULLPATH", this.room.getFullPath());
            this.activity.startActivity(intent);
        } else if (actionId == 8) {
            // The clipboard gets buildPath with false, while rows display it with true.
            CommonUtils.copyToClipboard(this.activity.getApplicationContext(), this.activity.buildPath(this.room.getFullPath(), false));
        }
    }
}
