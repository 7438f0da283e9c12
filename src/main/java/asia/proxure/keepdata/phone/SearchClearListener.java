package asia.proxure.keepdata.phone;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Listen to click search clear button
// Clear the query, or hide the search row and keyboard when the query is already empty
class SearchClearListener implements View.OnClickListener {
    private final InputMethodManager imm;
    final PhonebookActivity activity;

    SearchClearListener(PhonebookActivity activity, InputMethodManager imm) {
        this.activity = activity;
        this.imm = imm;
    }

    @Override
    public void onClick(View view) {
        // An empty field closes the row; a field with text is only cleared.
        if ("".equals(activity.searchEdit.getText().toString())) {
            // hide search row
            activity.buttonsBar.setVisibility(View.VISIBLE);
            activity.searchBar.setVisibility(View.GONE);
            // Searches again only when a query was applied, so the full list comes back.
            if (!"".equals(activity.searchQuery)) {
                activity.startSearch();
            }
            imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            activity.searchEdit.getText().clear();
            activity.searchGoButton.setVisibility(View.GONE);
            // hide search row when keyboard is hidden
            if (!activity.searchEdit.isFocusable()) {
                activity.buttonsBar.setVisibility(View.VISIBLE);
                activity.searchBar.setVisibility(View.GONE);
                if (!"".equals(activity.searchQuery)) {
                    activity.startSearch();
                }
            }
        }
    }
}
