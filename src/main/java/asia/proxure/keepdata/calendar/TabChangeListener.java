/*
 * Reacts to a tab change by skipping the report tab outside debug mode, then recording and showing
 * the target tab and loading its data on the first visit.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.PairCallback;
import asia.proxure.keepdata.util.CarrierSettings;

class TabChangeListener implements PairCallback {
    final ScheduleFlickActivity activity;

    TabChangeListener(ScheduleFlickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPairChanged(int fromIndex, int toIndex) {
        //フラグが無効の場合、レポートのタブを飛ばして移動する
        if (!CarrierSettings.debugMode) {
            // Uses the current tabIndex rather than fromIndex: moving from 2 toward 1 lands on 0,
            // and from 0 toward 1 lands on 2.
            if (activity.tabIndex == 2 && toIndex == 1) // 予定からレポートへ移動する場合
                toIndex = 0; // ログへ
            else if (activity.tabIndex == 0 && toIndex == 1) // ログからレポートへ移動する場合
                toIndex = 2; // 予定へ
        }
        activity.tabIndex = toIndex;
        //見出しを変更
        activity.updateTitle(toIndex);
        activity.tabHost.setCurrentTab(toIndex);

        // Each tab's data is loaded only while its list is still null.
        if (activity.tabIndex == 0) {
            if (activity.logItems == null)
                activity.loadLogs();
        } else if (activity.tabIndex == 1) {
            if (activity.reportList.getRptList() == null)
                activity.reportList.loadReports(activity.calendar);
        } else {
            if (activity.scheduleList.getSchList() == null) // 未取得の場合
                activity.scheduleList.loadSchedules(activity.calendar);
        }
    }
}
