/*
 * Cancels a memo search: it empties the search box, hides the keyboard and the search bar, and
 * reloads the list just as RefreshStateListener does.
 */
package asia.proxure.keepdata.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchClearClickListener implements View.OnClickListener {
    final BinderMemoListActivity activity;
    private final InputMethodManager inputManager;

    SearchClearClickListener(BinderMemoListActivity activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    @Override
    public void onClick(View view) {
        this.activity.searchEdit.getText().clear();
        this.inputManager.hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 2);
        // MemoSearchLoadThread treats an empty currentFolder as no search, so clearing it here
        // ends the search mode.
        this.activity.currentFolder = "";
        this.activity.searchBar.setVisibility(8);
        if (this.activity.inBinderFolder) {
            this.activity.reloadNotes();
        } else {
            this.activity.loadNotes();
        }
    }
}
