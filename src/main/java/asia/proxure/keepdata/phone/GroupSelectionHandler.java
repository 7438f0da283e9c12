/*
 * Reacts to a share range being picked. It shows the range's name, stores the range on the
 * activity, and swaps the share-range list back for the group tabs with the create and search
 * buttons. It then reruns the search with an emptied search box.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

import asia.proxure.shareserver.FolderItem;

import jp.co.nsw.appnow.R;

class GroupSelectionHandler implements ShareRangeListener {
    final PhonebookActivity activity;

    GroupSelectionHandler(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareRangeSelected(FolderItem range) {
        // A null range still clears activity.shareRange but leaves the previous name on screen.
        if (range != null) {
            activity.groupNameText.setText(range.getName());
        }
        activity.shareRange = range;
        // hide search row
        activity.buttonsBar.setVisibility(View.VISIBLE);
        activity.searchBar.setVisibility(View.GONE);
        activity.createButton.setImageResource(R.drawable.ic_card_new_on);
        activity.createButton.setVisibility(View.VISIBLE);
        activity.searchButton.setVisibility(View.VISIBLE);
        activity.groupTabHost.setVisibility(View.VISIBLE);
        activity.shareRangeListView.setVisibility(View.GONE);

        // start search data
        activity.searchEdit.getText().clear();
        activity.startSearch();
    }
}
