/*
 * When a reset completes, this closes the search row and returns the group tabs to tab 0 through
 * searchTabIndex. It then drops the chosen share range and empties both the committed query and
 * the search box.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

class PhonebookResetListener implements ResultCallback {
    final PhonebookActivity activity;

    PhonebookResetListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // hide search row
        activity.buttonsBar.setVisibility(View.VISIBLE);
        activity.searchBar.setVisibility(View.GONE);
        // reset current tab index
        activity.searchTabIndex = 0;
        activity.groupTabHost.setCurrentTab(activity.searchTabIndex);
        // reset shareRange flag
        activity.shareRange = null;
        // reset query data
        activity.searchQuery = "";
        activity.searchEdit.getText().clear();
    }
}
