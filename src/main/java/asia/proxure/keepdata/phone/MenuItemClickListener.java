/*
 * Dispatches popup menu choices by the action ID of the FileAction at the chosen position. 5
 * returns to the first tab and resets. 13 toggles between the entry tabs and the group list, or
 * the share-range list when no group list exists, then resets. 30 and 33 switch between name mode
 * 0 and extension mode 1, reload the current tab and search again. 999 pops the activity off the
 * stack, and other IDs are ignored.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupItemSelectedListener;
import asia.proxure.keepdata.util.CarrierSettings;

import java.util.List;

import jp.co.nsw.appnow.R;

class MenuItemClickListener implements PopupItemSelectedListener {
    /**
     * This is the list the popup was built from, so the selected position indexes it directly.
     */
    private final List list;
    final PhonebookActivity activity;

    MenuItemClickListener(PhonebookActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onItemSelected(int position, long arg3) {
        FileAction action = (FileAction) list.get(position);
        switch (action.getActionId()) {
            case 5:
                activity.groupTabHost.setCurrentTab(0);
                // reset data
                activity.resetView();
                break;
            case 13:
                // Visible tabs mean the entry view is showing, so this branch switches to the
                // group view and the create button takes the new-group icon.
                if (activity.groupTabHost.getVisibility() == View.VISIBLE) {
                    activity.createButton.setImageResource(R.drawable.ic_group_new_on);
                    // The create and search buttons are hidden only when isCtcDisabled returns
                    // false; otherwise they keep their current state.
                    if (!CarrierSettings.isCtcDisabled()) {
                        activity.createButton.setVisibility(View.INVISIBLE);
                        activity.searchButton.setVisibility(View.GONE);
                    }
                    activity.groupTabHost.setVisibility(View.GONE);
                    // groupListView may be null, and in that case the share-range list serves as
                    // the group view.
                    if (activity.groupListView != null) {
                        activity.groupListView.setVisibility(View.VISIBLE);
                    } else {
                        activity.shareRangeListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.createButton.setImageResource(R.drawable.ic_card_new_on);
                    activity.createButton.setVisibility(View.VISIBLE);
                    activity.searchButton.setVisibility(View.VISIBLE);
                    activity.groupTabHost.setVisibility(View.VISIBLE);
                    if (activity.groupListView != null) {
                        activity.groupListView.setVisibility(View.GONE);
                    } else {
                        activity.shareRangeListView.setVisibility(View.GONE);
                    }
                }
                // reset data
                activity.resetView();
                break;
            case 30:
                activity.pbMode = 0;
                activity.groupNameText.setVisibility(View.VISIBLE);
                activity.createButton.setVisibility(View.VISIBLE);
                activity.searchButton.setVisibility(View.VISIBLE);
                activity.searchEdit.setHint(R.string.search_pb_name);
                activity.pbListView.setPbMode(activity.pbMode);
                // getPbList swaps the shared phonebook back in after mode 1 showed extensions.
                activity.pbListView.setPbList(activity.pbListView.getPbList());
                PhonebookActivity.loadTabData(activity, activity.currentTabIndex);
                activity.startSearch();
                break;
            case 33:
                activity.pbMode = 1;
                // Extension mode hides the create button, and case 30 shows it again along with
                // the group name.
                activity.createButton.setVisibility(View.GONE);
                activity.searchEdit.setHint(R.string.search_pb_extension);
                activity.pbListView.setPbMode(activity.pbMode);
                activity.pbListView.setPbList(activity.pbListView.getIpPbList());
                PhonebookActivity.loadTabData(activity, activity.currentTabIndex);
                activity.startSearch();
                break;
            case 999:
                // pop receives this listener's simple class name together with the activity.
                ActivityStack.pop(getClass().getSimpleName(), activity);
                break;
            default:
                break;
        }
    }
}
