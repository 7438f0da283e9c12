/*
 * Opens the binder search bar, gives focus to its text field and asks for the soft keyboard.
 */
package asia.proxure.keepdata.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BinderSearchShowListener implements View.OnClickListener {
    final BinderListActivity activity;
    private final InputMethodManager inputMethodManager;

    BinderSearchShowListener(BinderListActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchBar.setVisibility(View.VISIBLE);
        this.activity.searchEdit.requestFocus();
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT; focus is requested first so the keyboard has
        // a focused field to attach to.
        this.inputMethodManager.showSoftInput(this.activity.searchEdit, 1);
    }
}
