package asia.proxure.keepdata.phone;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Listen to click search Go button
// Start the search and hide the keyboard
class SearchCloseListener implements View.OnClickListener {
    private final InputMethodManager imm;
    final PhonebookActivity activity;

    SearchCloseListener(PhonebookActivity activity, InputMethodManager imm) {
        this.activity = activity;
        this.imm = imm;
    }

    @Override
    public void onClick(View view) {
        // hide soft keyboard
        activity.searchEdit.setFocusable(false);
        // Search starts before the keyboard is hidden, so the hide handler sees the field
        // unfocusable.
        activity.startSearch();
        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
