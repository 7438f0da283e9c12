/*
 * Logs keyboard show and hide events, and on hide settles the search box. If the box holds text
 * and is focusable, it restores the committed query and locks the box, or clears the box when no
 * query was committed. Once the box is empty, the buttons bar replaces the search row, and a
 * search reruns if a query had been applied.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

import asia.proxure.custom.KeyboardVisibilityCallback;
import asia.proxure.keepdata.util.AppLog;

class KeyboardVisibilityListener implements KeyboardVisibilityCallback {
    final PhonebookActivity activity;

    KeyboardVisibilityListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShown() {
        AppLog.logDebug(getClass().getSimpleName(), "keyboard shown");
    }

    @Override
    public void onKeyboardHidden() {
        AppLog.logDebug(getClass().getSimpleName(), "keyboard hidden");
        // 设置前端不可编辑
        if (!"".equals(activity.searchEdit.getText().toString())
                && activity.searchEdit.isFocusable()) {
            // For example, with committed query "ab" and typed text "abc", the box shows "ab"
            // again. With no committed query, the typed text is dropped and the Go button hidden.
            if (!"".equals(activity.searchQuery)) {
                // recover query when hide keyboard
                activity.searchEdit.setText(activity.searchQuery);
                activity.searchEdit.setFocusable(false);
            } else {
                activity.searchEdit.getText().clear();
                activity.searchGoButton.setVisibility(View.GONE);
            }
        }

        // hide search row when font qeury is empty
        if ("".equals(activity.searchEdit.getText().toString())) {
            // hide search row
            activity.buttonsBar.setVisibility(View.VISIBLE);
            activity.searchBar.setVisibility(View.GONE);
            // The list is searched again only if a query had been applied, so that its filter is
            // lifted.
            if (!"".equals(activity.searchQuery)) {
                activity.startSearch();
            }
        }
    }
}
