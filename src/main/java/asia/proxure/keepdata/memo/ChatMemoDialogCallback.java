package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.ResultListener2;

/**
 * Dialog callback that reloads the list on result zero.
 */
class ChatMemoDialogCallback implements ResultListener2 {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoDialogCallback(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onResult(int result) {
        // Only a result of 0 reloads, and the stored last-access time is cleared first.
        if (result == 0) {
            activity.cacheStore.setChatLastAccessTime("");
            if (activity.hasMore) {
                activity.loadNextPage();
            } else {
                activity.reloadList();
            }
        }
    }
}
