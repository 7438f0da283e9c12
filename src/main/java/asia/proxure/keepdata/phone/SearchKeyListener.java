package asia.proxure.keepdata.phone;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Listen to Enter key pressed event
// Start the search and hide the keyboard when query not empty
// Cancel long press on key up when query is empty
class SearchKeyListener implements View.OnKeyListener {
    private final InputMethodManager imm;
    final PhonebookActivity activity;

    SearchKeyListener(PhonebookActivity activity, InputMethodManager imm) {
        this.activity = activity;
        this.imm = imm;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only Enter is used; other keys go on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
            // Down with text searches; up with an empty field is consumed so an empty query does
            // nothing.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && !"".equals(activity.searchEdit.getText().toString())) {
                // hide soft keyboard
                activity.searchEdit.setFocusable(false);
                activity.startSearch();
                imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP
                    && "".equals(activity.searchEdit.getText().toString())) {
                view.cancelLongPress();
                return true;
            }
        }
        return false;
    }
}
