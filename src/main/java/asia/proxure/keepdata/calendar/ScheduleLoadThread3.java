/*
 * Loads the schedules for CalendarView's selected date on its own thread into scheduleList and
 * errorCode, then posts dateLongClickTask to uiHandler. Each of the three exits posts that task
 * after scheduleList has been set.
 */
package asia.proxure.keepdata.calendar;

import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdata.util.ShareItemComparator;
import asia.proxure.shareserver.CalendarEvent;

/**
 * 日付からスケジュールデータを取得する
 */
class ScheduleLoadThread3 extends java.lang.Thread {
    final CalendarView calendarView;

    ScheduleLoadThread3(CalendarView calView) {
        super();
        calendarView = calView;
    }

    @Override
    public void run() {
        calendarView.scheduleList = new ArrayList<>();
        calendarView.errorCode = 0;
        // When this flag parses true, the fetch is skipped and the task runs with an empty list
        // and error code 0.
        if (calendarView.accountStore.parseFlag(calendarView.accountStore.getFuncCalendar())) {
            calendarView.uiHandler.post(calendarView.dateLongClickTask);
            return;
        }
        // Calendar months are 0-based, so one is added before the repository call: a selectedMonth
        // of 0 asks for month 1.
        calendarView.scheduleList = calendarView.scheduleRepository.listScheduleByDate(
                CalendarView.selectedYear,
                CalendarView.selectedMonth + 1,
                CalendarView.selectedDay);
        // 1件のみでエラーコードを持つ場合、404以外のエラーでは処理を終了
        if (calendarView.scheduleList.size() == 1) {
            int EventId = ((CalendarEvent) calendarView.scheduleList.get(0)).getEventId();
            if (EventId != 0) {
                if (EventId != 404) {
                    calendarView.errorCode = EventId;
                    calendarView.uiHandler.post(calendarView.dateLongClickTask);
                    return;
                } else {
                    // 404 means no schedules for the date, so the emptied list is sorted and
                    // posted like a normal result.
                    calendarView.scheduleList.clear();
                }
            }
        }
        // ソートを行って、表示する
        Collections.sort(calendarView.scheduleList, new ShareItemComparator());
        calendarView.uiHandler.post(calendarView.dateLongClickTask);
    }
}
