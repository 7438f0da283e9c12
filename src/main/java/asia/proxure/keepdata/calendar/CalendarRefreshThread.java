/*
 * Fills a CalendarView's month grid on its own thread, using the static selected year, month and
 * day. It finds where day 1 falls in a Monday-first row and how long the month is. It then writes,
 * in cell order, the trailing days of the previous month, every day of the selected month and the
 * leading days of the next month into dateViews. Finally it hands the three year/month pairs to
 * markEventDays and posts refreshTask to uiHandler to redraw.
 */
package asia.proxure.keepdata.calendar;

import java.util.Calendar;

/**
 * 日付ボタンのテキストとタグを変更
 */
class CalendarRefreshThread extends java.lang.Thread {
    /**
     * The view whose dateViews cells, firstDayIndex, monthLength and selection fields this thread
     * overwrites.
     */
    final CalendarView calendarView;

    CalendarRefreshThread(CalendarView view) {
        super();
        calendarView = view;
    }

    @Override
    public void run() {
        Calendar cal_calendar = Calendar.getInstance();
        cal_calendar.set(CalendarView.selectedYear, CalendarView.selectedMonth, CalendarView.selectedDay);
        Calendar calWork = Calendar.getInstance();
        calWork.set(CalendarView.selectedYear, CalendarView.selectedMonth, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the next step maps Monday (2)
        // to 0 and Sunday (1) to (1-2+7)%7 = 6.
        int firstWeekday = calWork.get(Calendar.DAY_OF_WEEK);
        //暦上の１日のカレンダー内の位置（0=月,1=火,...,6=日）
        calendarView.firstDayIndex = (firstWeekday - 2 + 7) % 7;
        calendarView.monthLength = cal_calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 前月の年・月と、表示を開始する日を取得
        Calendar cal_before = Calendar.getInstance();
        cal_before.set(CalendarView.selectedYear, CalendarView.selectedMonth, CalendarView.selectedDay);
        cal_before.add(Calendar.MONTH, -1);
        int beforey = cal_before.get(Calendar.YEAR);
        int beforem = cal_before.get(Calendar.MONTH);
        // First previous-month day to show, chosen so that exactly firstDayIndex cells come before
        // day 1. If the month starts on Wednesday (index 2) and the previous month has 31 days,
        // start is 31-2+1 = 30, so cells 0 and 1 get 30 and 31.
        int beforestart = cal_before.getActualMaximum(Calendar.DAY_OF_MONTH) - calendarView.firstDayIndex + 1;
        // 翌月の年・月を取得
        Calendar cal_after = Calendar.getInstance();
        cal_after.set(CalendarView.selectedYear, CalendarView.selectedMonth, CalendarView.selectedDay);
        cal_after.add(Calendar.MONTH, 1);
        int afterY = cal_after.get(Calendar.YEAR);
        int afterM = cal_after.get(Calendar.MONTH);
        // The old selection is switched off first, because the loop below only activates the new
        // selected day's cell.
        if (calendarView.selectedDateView != null) {
            calendarView.selectedDateView.setActive(false);
        }
        // はじめに前月の不足部分を付与する
        int k = 0;
        int i;
        // Runs firstDayIndex times, so nothing is written when the month starts on Monday.
        for (i = beforestart; i < beforestart + calendarView.firstDayIndex; i++) {
            calendarView.dateViews[k].setText(String.valueOf(i));
            calendarView.dateViews[k].setYear(beforey);
            calendarView.dateViews[k].setMonth(beforem);
            calendarView.dateViews[k].setDay(i);
            calendarView.dateViews[k].setIndex(k);
            calendarView.dateViews[k].setKind(4);
            calendarView.dateViews[k].setAfternoon(false);
            calendarView.dateViews[k].setMorning(false);
            k++;
        }
        i = 0;
        k = calendarView.firstDayIndex;
        for (; i < calendarView.monthLength; i++, k++) {
            // cal_calendar is moved to each day so that the weekday and today checks refer to that
            // date.
            cal_calendar.set(CalendarView.selectedYear, CalendarView.selectedMonth, i + 1);
            calendarView.dateViews[k].setText(String.valueOf(i + 1));
            calendarView.dateViews[k].setYear(CalendarView.selectedYear);
            calendarView.dateViews[k].setMonth(CalendarView.selectedMonth);
            calendarView.dateViews[k].setDay(i + 1);
            calendarView.dateViews[k].setIndex(k);
            calendarView.dateViews[k].setKind(0);
            calendarView.dateViews[k].setAfternoon(false);
            calendarView.dateViews[k].setMorning(false);
            //日曜日
            int dayOfWeek = cal_calendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == Calendar.SUNDAY) {
                calendarView.dateViews[k].setKind(2);
            }
            //土曜日
            if (dayOfWeek == Calendar.SATURDAY) {
                calendarView.dateViews[k].setKind(1);
            }
            //本日
            Calendar today = Calendar.getInstance();
            if (cal_calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                if (cal_calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                    if (i + 1 == today.get(Calendar.DAY_OF_MONTH)) {
                        // Set after the weekend checks, so today's kind 3 replaces kind 1 or 2.
                        calendarView.dateViews[k].setKind(3);
                    }
                }
            }
            //選択日を強調表示
            if (CalendarView.selectedDay == (i + 1)) {
                calendarView.dateViews[k].setActive(true);
                calendarView.selectedDateView = calendarView.dateViews[k];
                // Remembered so the next refresh can deactivate this cell.
                calendarView.selectedIndex = k;
            }
        }
        //次月のセットの初期値設定
        int temp = 0;
        //次月を付与
        for (i = k; i < calendarView.dateViews.length; i++) {
            // k is now firstDayIndex + monthLength; with 2 + 31 the next-month days 1, 2, ... fill
            // cells 33 up to the end of dateViews.
            calendarView.dateViews[i].setText(String.valueOf(temp + 1));
            calendarView.dateViews[i].setYear(afterY);
            calendarView.dateViews[i].setMonth(afterM);
            calendarView.dateViews[i].setDay(temp + 1);
            calendarView.dateViews[i].setIndex(i);
            calendarView.dateViews[i].setKind(4);
            calendarView.dateViews[i].setAfternoon(false);
            calendarView.dateViews[i].setMorning(false);
            temp++;
        }
        // 月で表示の月セットを指すデータセットを作成
        int[] y = new int[]{beforey,
                CalendarView.selectedYear,
                afterY
        };
        // The arrays hold previous, selected and next month in that order; markEventDays also gets
        // beforestart and k, the cell after the current month's last day.
        int[] m = new int[]{beforem,
                CalendarView.selectedMonth,
                afterM
        };
        // データに基づいて、予定の存在する日付部分のバックを指定
        calendarView.markEventDays(y, m, beforestart, k);
        // 日付再描画をトリガ
        calendarView.uiHandler.post(calendarView.refreshTask);
    }
}
