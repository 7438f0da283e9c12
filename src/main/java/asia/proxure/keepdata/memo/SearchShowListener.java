/*
 * Opens the chat room search bar, gives focus to its text field and asks for the soft keyboard.
 */
package asia.proxure.keepdata.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchShowListener implements View.OnClickListener {
    final ChatRoomListActivity activity;
    private final InputMethodManager inputMethodManager;

    SearchShowListener(ChatRoomListActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchBar.setVisibility(View.VISIBLE);
        this.activity.searchEditText.requestFocus();
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT; focus is requested first so the keyboard has
        // a focused field to attach to.
        this.inputMethodManager.showSoftInput(this.activity.searchEditText, 1);
    }
}
