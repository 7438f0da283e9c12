/*
 * Runs on the Handler's thread and ignores the message contents. It checks the account's
 * calendar-function flag each time a message arrives. When the flag is set, it either closes every
 * screen except the main one or redraws the calendar at the static selected date.
 */
package asia.proxure.keepdata.calendar;

import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;

class CalendarHandler extends Handler
{
    final CalendarView calendarView;
    
    CalendarHandler(final CalendarView view) {
        super();
        this.calendarView = view;
    }

    @Override
    public void handleMessage(final Message msg) {
        PrefStore store = calendarView.accountStore;
        
        // parseFlag of the stored calendar setting; when it is false nothing happens.
        boolean notAccessible = store.parseFlag(store.getFuncCalendar());
        if (notAccessible)
        {
            // A pending carrier-settings change keeps the screens open and redraws the calendar
            // instead.
            if (!CarrierSettings.hasPendingChange()) 
            {
                // 全ての画面を終了
                ActivityStack.finishAllExceptMain();
            }
            else
            {
                // 選択中の日付で再表示
                calendarView.setDate(CalendarView.selectedYear, CalendarView.selectedMonth, CalendarView.selectedDay);
            }
        }
    }

}
