package asia.proxure.keepdata.memo;

import asia.proxure.shareserver.ShareLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Background thread that loads those members who share
 * current chatroom.
 */
class ChatMemberLoadThread extends Thread {

    /** Reference to outer activity. */
    final ChatMemberActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemberLoadThread(ChatMemberActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The link list for the chat path is fetched with mode 9.
        List list =
                activity.shareClient.listAcl(activity.chatPath, 9);

        // A new list is assigned rather than cleared, so only the link list fetched in this run is
        // shown.
        activity.members = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            ShareLink link = (ShareLink) list.get(i);
            // keep enabled links only
            if (link.isEnabled()) {
                activity.members.add(link);
            }
        }

        // loadTask is posted to the handler so the list update runs there.
        activity.handler.post(activity.loadTask);
    }
}
