/*
 * Runs the binder filter with the field's current text when the keyboard's search action is
 * pressed, then hides the keyboard.
 */
package asia.proxure.keepdata.memo;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class BinderSearchEditorListener implements TextView.OnEditorActionListener {
    final BinderListActivity activity;
    private final InputMethodManager inputMethodManager;

    BinderSearchEditorListener(BinderListActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH; any other action does nothing here.
        if (actionId == 3) {
            this.activity.filterItems(v.getText().toString());
            this.inputMethodManager.hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 2);
        }
        // Returns true for every action, so the event is consumed even when nothing was done.
        return true;
    }
}
