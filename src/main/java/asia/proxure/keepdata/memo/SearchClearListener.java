/*
 * Closes the chat room search. It hides the search bar, empties the query, hides the keyboard and
 * points the adapter back at the full activity.rooms list.
 */
package asia.proxure.keepdata.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchClearListener implements View.OnClickListener {
    final ChatRoomListActivity activity;
    private final InputMethodManager inputMethodManager;

    SearchClearListener(ChatRoomListActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchBar.setVisibility(View.GONE);
        this.activity.searchEditText.getText().clear();
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly
        // stays up.
        this.inputMethodManager.hideSoftInputFromWindow(this.activity.searchEditText.getWindowToken(), 2);
        this.activity.adapter.setItems(this.activity.rooms);
        // setItems only swaps the list, so this notify is needed for the rows to redraw.
        this.activity.adapter.notifyDataSetChanged();
    }
}
