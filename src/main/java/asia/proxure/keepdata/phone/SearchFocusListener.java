/*
 * Shows the Go button only while the search box has focus and holds text. Losing focus, or gaining
 * it with an empty box, hides the button, and typing alone does not change it here.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

// show or hide Go button
class SearchFocusListener implements View.OnFocusChangeListener {
    final PhonebookActivity activity;

    SearchFocusListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.searchGoButton.setVisibility(View.GONE);
        } else {
            if ("".equals(activity.searchEdit.getText().toString())) {
                activity.searchGoButton.setVisibility(View.GONE);
            } else {
                activity.searchGoButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
