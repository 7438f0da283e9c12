/*
 * Records the new tab as searchTabIndex and reruns the search. Tab IDs must be decimal strings, or
 * parseInt throws NumberFormatException.
 */
package asia.proxure.keepdata.phone;

import android.widget.TabHost;

class PhonebookTabListener implements TabHost.OnTabChangeListener {
    final PhonebookActivity activity;

    PhonebookTabListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        activity.searchTabIndex = Integer.parseInt(tabId);
        activity.startSearch();
    }
}
