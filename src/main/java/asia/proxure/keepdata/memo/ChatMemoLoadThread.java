/*
 * Fetches the chat list on a background thread. With an empty pendingKeyword it lists the room's
 * dated "/CHATROOM" path, sorts it by name and posts loadFirstTask. With a keyword it searches
 * "/CHATSEARCH", narrowed to year and month when backStack holds two entries, and matches arrive
 * through refreshHandler. Statuses 0, 404 and 410 go on to loadFirstTask; any other status goes to
 * loadMoreTask.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.NameComparator;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Background thread that loads the chat list or search results from server.
 */
class ChatMemoLoadThread extends Thread {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoLoadThread(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The list is replaced first; in search mode this empty list is what the search handler
        // appends matches to.
        activity.items = new ArrayList();
        String path;
        if ("".equals(activity.pendingKeyword)) {
            path = CommonUtils.buildDatedChatPath("/CHATROOM", activity.roomPath);
            // Unlike the search branch, this status is not checked; the items are taken as
            // returned.
            activity.statusClient = activity.shareClient.matchesStatusCode(path, 10);
            activity.items = activity.statusClient.getItems();
            Collections.sort(activity.items, new NameComparator());

        } else {
            if (activity.backStack.size() == 2) {
                path = CommonUtils.buildChatPath("/CHATSEARCH", activity.roomPath,
                                (String) activity.backStack.get(0),
                                (String) activity.backStack.get(1));
            } else {
                path = CommonUtils.buildChatPath("/CHATSEARCH", activity.roomPath,
                                null, null);
            }
            // The keyword is already URL-encoded by the editor listener, giving a query such as
            // "?filename=abc".
            String param = String.format("?%s=%s", "filename", activity.pendingKeyword);
            activity.statusClient = activity.shareClient.searchFolder(path, param,
                    2, activity.refreshHandler);
            // Statuses 404 and 410 are treated like success, so the list simply stays as the
            // search left it.
            if (activity.statusClient.getPosition() == 0
                    || activity.statusClient.getPosition() == HttpURLConnection.HTTP_NOT_FOUND
                    || activity.statusClient.getPosition() == HttpURLConnection.HTTP_GONE) {
                // continue
            } else {
                // loadCount holds the failing status for the task posted next.
                activity.loadCount = activity.statusClient.getPosition();
                activity.handler.post(activity.loadMoreTask);
                return;
            }
        }
        activity.handler.post(activity.loadFirstTask);
    }
}
