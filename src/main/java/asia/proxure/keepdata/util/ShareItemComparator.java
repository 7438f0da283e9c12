package asia.proxure.keepdata.util;

import asia.proxure.shareserver.CalendarEvent;

import java.util.Comparator;

/**
 * カレンダイベント表示順次比較クラス
 * 
 * @see asia.proxure.shareserver.CalendarEvent
 */
public class ShareItemComparator implements Comparator<CalendarEvent> {
	
	/**
	 * 順次比較
	 * 
	 * @param	e1	比較対象1
	 * @param	e2	比較対象2
	 * @return 0=両者等しい、負=e1＜e2、正=e1＞e2
	 */
	public int compareShareItems(CalendarEvent e1, CalendarEvent e2) {
		// An all-day event (flag "1") comes first. When only e2 is all-day, e2 comes first.
		int result = -1;
		if ("1".equals(e1.getAllDayFlag()) && "1".equals(e2.getAllDayFlag())) {
			// 2 ともに終日、順番なし.
			result = 0;
		} else {
			if ("1".equals(e1.getAllDayFlag())) {
				// e1 は終日、e1 を優先.
				result = -1;
			} else if ("1".equals(e2.getAllDayFlag())) {
				// e2 は終日、e2 を優先.
				result = 1;
			} else {
				// Events that start at the same hour and minute are ordered by end time. All other
				// events are ordered by their full start calendar.
				if (e1.getBeginHour().equals(e2.getBeginHour()) &&
					e1.getBeginMin().equals(e2.getBeginMin())) {
					// e1 と e2 の開始時刻が同じ、終了時間の順.
					result = e1.getEndCalendar().compareTo(e2.getEndCalendar());
				} else {
					// 開始時刻順.
					result = e1.getStartCalendar().compareTo(e2.getStartCalendar());
				}
			}
		}
		
		return result;
	}

	@Override
	public int compare(final CalendarEvent object1, final CalendarEvent object2) {
		return compareShareItems(object1, object2);
	}

}
