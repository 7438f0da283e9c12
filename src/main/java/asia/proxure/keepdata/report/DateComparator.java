/*
 * Orders report items by their date string so the list reads in time order.
 */
package asia.proxure.keepdata.report;

import java.util.Comparator;

class DateComparator implements Comparator {
	final FetchReportsThread fetchThread;

	DateComparator(FetchReportsThread fetchThread) {
		this.fetchThread = fetchThread;
	}

	// NOTE:スケジュールの時刻順にソートする
	public int compareByDate(ReportItem item1, ReportItem item2) {

		// Dates are compared as plain strings; with the "yyyy-MM-dd HH:mm" form set by
		// fillItemFields this is chronological, and an item whose date stayed "" sorts first.
		return item1.getDate().compareTo(item2.getDate());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDate((ReportItem) lhs, (ReportItem) rhs);
	}
}
