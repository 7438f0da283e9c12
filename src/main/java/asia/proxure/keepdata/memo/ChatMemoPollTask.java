/*
 * Timer-driven poll that re-reads the room's dated "/CHATROOM" listing. On status 0 it merges the
 * result into a copy of the shown items, removes entries named by deletion markers, sorts the
 * result and replaces activity.items. cancelTask is posted on every run, whatever the status.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.NameComparator;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

/**
 * Timer task for chat update.
 */
class ChatMemoPollTask extends TimerTask {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoPollTask(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        String path = CommonUtils.buildDatedChatPath("/CHATROOM", activity.roomPath);
        activity.statusClient = activity.shareClient.matchesStatusCode(path, 10);

        if (activity.statusClient.getPosition() == 0) {
            List folderList = activity.statusClient.getItems();
            List filteredList = new ArrayList();
            // A copy is changed here, as the adapter reads the shown list until cancelTask hands
            // this one on.
            List items = new ArrayList(activity.items);
            for (Object folderObj : folderList) {
                CommFolderStatusHDP folder = (CommFolderStatusHDP) folderObj;
                // Names with this prefix are deletion markers, and the rest of the name is a
                // folder id: "DELETEED_RESNAME_CHATPLAIN_X" removes the item whose folder id is
                // "X".
                if (folder.getName().startsWith("DELETEED_RESNAME_CHATPLAIN_")) {
                    String name = folder.getName().replaceFirst("DELETEED_RESNAME_CHATPLAIN_", "");
                    filteredList.add(name);
                } else {
                    // Other entries are appended to the existing items.
                    items.add(folder);
                }
            }
            // Each marker removes at most one item. The break is needed because continuing the
            // for-each after remove would throw ConcurrentModificationException.
            for (int i = 0; i < filteredList.size(); i++) {
                for (Object folderObj: items) {
                    CommFolderStatusHDP folder = (CommFolderStatusHDP) folderObj;
                    if (((String) filteredList.get(i)).equals(folder.getFolderId())) {
                        items.remove(folder);
                        break;
                    }
                }
            }
            // Sorting by name places the appended entries in order with the existing ones.
            Collections.sort(items, new NameComparator());
            activity.items = items;
        }
        // This is posted even when the poll failed, in which case activity.items is unchanged.
        activity.handler.post(activity.cancelTask);
    }
}
