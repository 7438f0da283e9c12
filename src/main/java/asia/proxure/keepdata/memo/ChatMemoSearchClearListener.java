package asia.proxure.keepdata.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Listener for clear button of search box.
 */
class ChatMemoSearchClearListener implements View.OnClickListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    private final InputMethodManager inputManager;

    /**
     * Constructor.
     *
     * @param activity owner activity
     * @param inputManager IME manager
     */
    ChatMemoSearchClearListener(ChatMemoListActivity activity,
            InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        // clear text, hide keypad
        activity.searchEditText.getText().clear();
        inputManager.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // The keyword, the search bar and the stored last-access time are all reset before the reload.
        activity.pendingKeyword = "";
        activity.searchBar.setVisibility(View.GONE);

        activity.cacheStore.setChatLastAccessTime("");
        // In folder views the next page is loaded, and otherwise the room list is reloaded.
        if (activity.hasMore) {
            activity.loadNextPage();
        } else {
            activity.reloadList();
        }
    }
}
