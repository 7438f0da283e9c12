package asia.proxure.keepdata.memo;

import android.view.View;

/**
 * Refresh button listener.
 */
class ChatMemoRefreshListener implements View.OnClickListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoRefreshListener(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        // Refresh reloads through the same path as drilling down.
        activity.loadNextPage();
    }
}
