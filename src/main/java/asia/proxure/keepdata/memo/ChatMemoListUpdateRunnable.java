/*
 * Applies a freshly loaded list to the screen on the UI thread. hasMore picks between folder
 * browsing, where the backStack depth sets the title and search state, and message view, which
 * shows the room name, the new-message button and the read-more footer. Timers are stopped first.
 * Auto-refresh restarts only in message view with no search keyword.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

/**
 * Runnable that populates the chat list with fetched data.
 */
class ChatMemoListUpdateRunnable implements Runnable {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoListUpdateRunnable(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        // The timers are stopped before the list is rebuilt; the last step restarts them only in
        // the message view.
        activity.stopTimers();

        if (activity.hasMore) {
            // A depth of two means year and month are both chosen, so the title is built from
            // stack entries 0 and 1 and search stays available.
            if (activity.backStack.size() == 2) {
                activity.searchButton.setVisibility(View.VISIBLE);
                String monthlyPath = CommonUtils.formatYearMonth(
                        (String) activity.backStack.get(0),
                        (String) activity.backStack.get(1),
                        "1",
                        activity.getString(R.string.chat_monthly_old_messages));
                activity.headerBar.setTitle(monthlyPath);

            } else {
                // At shallower depth any search is reset and hidden. Depth 0 shows the year title
                // and depth 1 the month title; any other depth leaves the title unchanged.
                activity.pendingKeyword = "";
                activity.searchEditText.getText().clear();
                activity.searchButton.setVisibility(View.GONE);
                activity.searchBar.setVisibility(View.GONE);
                if (activity.backStack.size() == 0) {
                    activity.headerBar.setTitle(activity.getString(
                            R.string.chat_memo_list_year_title));
                } else if (activity.backStack.size() == 1) {
                    activity.headerBar.setTitle(activity.getString(
                            R.string.chat_memo_list_month_title));
                }
            }
            activity.newMessageButton.setVisibility(View.GONE);
            // The footer is removed only when present, since folder levels never show the
            // read-more button.
            if (activity.listView.getFooterViewsCount() > 0) {
                activity.listView.removeFooterView(activity.moreButton);
            }

        } else {
            activity.headerBar.setTitle(activity.chatName);
            activity.searchButton.setVisibility(View.VISIBLE);
            activity.newMessageButton.setVisibility(View.VISIBLE);
            activity.addReadMoreFooter();
        }

        // Each run builds a new adapter over the current activity.items, replacing the previous
        // one.
        activity.adapter =
                new ChatContentAdapter(activity, activity, activity.items);
        activity.listView.setAdapter(activity.adapter);

        if (!activity.hasMore && "".equals(activity.pendingKeyword)) {
            activity.startAutoRefresh();
        }
    }
}
