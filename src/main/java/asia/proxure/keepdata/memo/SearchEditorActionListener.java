/*
 * Runs a memo search when the keyboard's search action is pressed, storing the URL-encoded query
 * in currentFolder for the load thread.
 */
package asia.proxure.keepdata.memo;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import asia.proxure.keepdata.util.CommonUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final BinderMemoListActivity activity;
    private final InputMethodManager inputManager;

    SearchEditorActionListener(BinderMemoListActivity activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Empty text starts no search and leaves the keyboard
        // up, though currentFolder is still overwritten.
        if (actionId == 3) {
            this.activity.currentFolder = CommonUtils.urlEncode(v.getText().toString());
            if (!"".equals(this.activity.currentFolder)) {
                this.activity.loadNotes();
                this.inputManager.hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 2);
            }
        }
        // Returning true consumes every editor action, including non-search ones.
        return true;
    }
}
