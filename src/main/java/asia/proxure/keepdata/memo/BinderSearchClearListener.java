/*
 * Closes the binder search. It hides the search bar, empties the query, hides the keyboard and
 * points the adapter back at the full activity.items list.
 */
package asia.proxure.keepdata.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BinderSearchClearListener implements View.OnClickListener {
    final BinderListActivity activity;
    private final InputMethodManager inputMethodManager;

    BinderSearchClearListener(BinderListActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchBar.setVisibility(View.GONE);
        this.activity.searchEdit.getText().clear();
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly
        // stays up.
        this.inputMethodManager.hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 2);
        this.activity.adapter.setItems(this.activity.items);
        // setItems only swaps the list, so this notify is needed for the rows to redraw.
        this.activity.adapter.notifyDataSetChanged();
    }
}
