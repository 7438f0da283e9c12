/*
 * Loads the chat room list off the UI thread. It fetches the items under the room list path and
 * keeps those whose full path lacks the trash marker. It sorts them by NameComparator into a new
 * activity.rooms list, then posts loadTask to the activity's handler.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.NameComparator;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ChatRoomLoadThread extends Thread {
    final ChatRoomListActivity activity;

    ChatRoomLoadThread(ChatRoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List items = this.activity.shareClient.matchesStatusCode("/CHATROOMLIST", 2).getItems();
        this.activity.rooms = new ArrayList();
        for (CommFolderStatusHDP status : (List<CommFolderStatusHDP>) items) {
            // Any path containing /.Trash. is skipped, so rooms under it never reach the list.
            if (!status.getFullPath().contains("/.Trash.")) {
                this.activity.rooms.add(status);
            }
        }
        Collections.sort(this.activity.rooms, new NameComparator());
        this.activity.handler.post(this.activity.loadTask);
    }
}
