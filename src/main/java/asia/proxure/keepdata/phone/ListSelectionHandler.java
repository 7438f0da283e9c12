/*
 * Callbacks from the group list view. Choosing a share range shows its name, stores it on the
 * activity, hides the group list behind the group tabs and reruns the search with a cleared box.
 * When a load finishes while the group list is showing, the search row closes and the query resets
 * to empty.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

import asia.proxure.shareserver.FolderItem;

import jp.co.nsw.appnow.R;

/**
 * Call back for changing list view.
 */
class ListSelectionHandler implements PbGroupActionListener {
    final PhonebookActivity activity;

    ListSelectionHandler(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareRangeChanged(int flag, FolderItem range) {
        // A null range clears activity.shareRange while the old name stays on screen.
        if (range != null) {
            activity.groupNameText.setText(range.getName());
        }
        activity.shareRange = range;
        // hide search row
        activity.buttonsBar.setVisibility(View.VISIBLE);
        activity.searchBar.setVisibility(View.GONE);
        activity.createButton.setImageResource(R.drawable.ic_card_new_on);
        activity.groupTabHost.setVisibility(View.VISIBLE);
        activity.groupListView.setVisibility(View.GONE);
        // start search data
        activity.searchEdit.getText().clear();
        activity.startSearch();
    }

    @Override
    public void onLoadDone() {
        // This runs only when the group list is visible; a load that finishes behind the group
        // tabs leaves the search state alone.
        if (activity.groupListView.getVisibility() == View.VISIBLE) {
            // hide search row
            activity.buttonsBar.setVisibility(View.VISIBLE);
            activity.searchBar.setVisibility(View.GONE);
            // reset query data
            activity.searchQuery = "";
            activity.searchEdit.getText().clear();
        }
    }
}
