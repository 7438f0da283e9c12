/*
 * Swaps the buttons bar for an empty search row with the Go button hidden. Visible group tabs get
 * the name hint in pbMode 0 and the extension hint in any other mode. Otherwise the group hint is
 * shown.
 */
package asia.proxure.keepdata.phone;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import jp.co.nsw.appnow.R;

// Listen to click search button
// Show the search row and open the keyboard
class SearchClickListener implements View.OnClickListener {
    final PhonebookActivity activity;

    SearchClickListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // show search row
        activity.buttonsBar.setVisibility(View.GONE);
        activity.searchBar.setVisibility(View.VISIBLE);
        activity.searchGoButton.setVisibility(View.GONE);
        activity.searchEdit.getText().clear();
        if (activity.groupTabHost.getVisibility() == View.VISIBLE) {
            // show input hint
            if (activity.pbMode == 0) {
                activity.searchEdit.setHint(R.string.search_pb_name);
            } else {
                activity.searchEdit.setHint(R.string.search_pb_extension);
            }
        } else {
            // show input hint
            activity.searchEdit.setHint(R.string.search_pb_group);
        }
        // request focus on input box
        activity.searchEdit.setFocusable(true);
        // Focusability is turned back on here because the Go, Enter-key and keyboard-hide paths
        // turn it off; requestFocus fails on a view that is not focusable.
        activity.searchEdit.setFocusableInTouchMode(true);
        activity.searchEdit.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, and the input method may decline it.
        inputMethodManager.showSoftInput(activity.searchEdit,
                InputMethodManager.SHOW_IMPLICIT);
    }
}
