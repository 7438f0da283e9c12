package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.NameComparator;

import java.util.Collections;

/**
 * Background thread that reloads chat list and notifies the UI thread of the result.
 */
class ChatMemoReloadThread extends Thread {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoReloadThread(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // A reload always returns to the folder view and clears the stored last-access time.
        activity.hasMore = true;
        activity.cacheStore.setChatLastAccessTime("");
        String year = null;
        String month = null;
        // The stack depth picks the level, where 0 means no year or month, 1 means year only and 2
        // means both.
        if (activity.backStack.size() == 1) {
            year = (String) activity.backStack.get(0);
        }
        if (activity.backStack.size() == 2) {
            year = (String) activity.backStack.get(0);
            month = (String) activity.backStack.get(1);
        }
        String path = CommonUtils.buildChatPath("/CHATROOM", activity.roomPath, year, month);
        activity.statusClient = activity.shareClient.matchesStatusCode(path, 2);
        activity.items = activity.statusClient.getItems();
        Collections.sort(activity.items, new NameComparator());
        activity.handler.post(activity.loadFirstTask);
    }
}
