/*
 * Shows the search bar, focuses its input and asks for the soft keyboard so typing can start at
 * once; flag 1 is SHOW_IMPLICIT.
 */
package asia.proxure.keepdata.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchOpenClickListener implements View.OnClickListener {
    final BinderMemoListActivity activity;
    private final InputMethodManager inputManager;

    SearchOpenClickListener(BinderMemoListActivity activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    @Override
    public void onClick(View view) {
        this.activity.searchBar.setVisibility(0);
        this.activity.searchEdit.requestFocus();
        this.inputManager.showSoftInput(this.activity.searchEdit, 1);
    }
}
