package asia.proxure.keepdata.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Click listener for search button of action bar.
 */
class ChatMemoSearchOpenListener implements View.OnClickListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    private final InputMethodManager inputManager;

    /**
     * Constructor.
     *
     * @param activity owner activity
     * @param inputManager IME manager
     */
    ChatMemoSearchOpenListener(ChatMemoListActivity activity,
            InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        // open search bar
        activity.stopTimers();
        activity.searchBar.setVisibility(View.VISIBLE);
        activity.searchEditText.requestFocus();
        inputManager.showSoftInput(activity.searchEditText,
                InputMethodManager.SHOW_IMPLICIT);
    }
}
