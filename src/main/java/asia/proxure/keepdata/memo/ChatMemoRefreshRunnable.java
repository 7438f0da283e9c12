package asia.proxure.keepdata.memo;

/**
 * Runnable that hands the current items to the adapter and refreshes the list.
 */
class ChatMemoRefreshRunnable implements Runnable {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoRefreshRunnable(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The same adapter gets the current items, so the list keeps its position.
        activity.adapter.setItems(activity.items);
        activity.adapter.notifyDataSetChanged();
        activity.listView.invalidate();
    }
}
