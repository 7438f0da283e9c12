package asia.proxure.keepdata.memo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import asia.proxure.keepdata.util.CommonUtils;

/**
 * IME action listener for search box.<br>
 * Starts searching when the IME search button is hit.
 */
class ChatMemoEditorActionListener implements TextView.OnEditorActionListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    private final InputMethodManager inputManager;

    /**
     * Constructor.
     *
     * @param activity owner activity
     * @param inputManager IME manager
     */
    ChatMemoEditorActionListener(ChatMemoListActivity activity,
            InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The keyword is stored URL-encoded, and the search handler decodes it again before
            // matching.
            activity.pendingKeyword = CommonUtils.urlEncode(v.getText().toString());
            // An empty query neither reloads the list nor hides the keypad.
            if (!"".equals(activity.pendingKeyword)) {
                activity.reloadList();
                inputManager.hideSoftInputFromWindow(
                        activity.searchEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // True is returned for every action, so no IME action gets its default handling.
        return true;
    }
}
