package asia.proxure.keepdata.util;

import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.Comparator;

/**
 * Orders binders and memos (folder status entries) by the binder sort id (PrefStore
 * getBinderSortId, the choices of the binder sort dialog): 300/301 name ascending/descending,
 * 302/303 size, 304/305 update date (the LastModified HTTP date). Any other id sorts by name
 * ascending.
 */
public class BinderNameComparator implements Comparator<CommFolderStatusHDP> {

	private final int sortId;

	public BinderNameComparator(int sortId) {
		this.sortId = sortId;
	}

	@Override
	public int compare(final CommFolderStatusHDP s1, final CommFolderStatusHDP s2) {
		// Descending ids swap the arguments instead of negating the result, so ties stay 0.
		switch (sortId) {
		case 301:
			return compareNames(s2, s1);
		case 302:
			// Long.compare, not subtraction, so large sizes cannot overflow an int result.
			return Long.compare(s1.getFileSize(), s2.getFileSize());
		case 303:
			return Long.compare(s2.getFileSize(), s1.getFileSize());
		case 304:
			return compareDates(s1, s2);
		case 305:
			return compareDates(s2, s1);
		default:
			return compareNames(s1, s2);
		}
	}

	private static int compareNames(final CommFolderStatusHDP s1, final CommFolderStatusHDP s2) {
		return CommonUtils.toHalfWidth(s1.getName()).compareToIgnoreCase(CommonUtils.toHalfWidth(s2.getName()));
	}

	private static int compareDates(final CommFolderStatusHDP s1, final CommFolderStatusHDP s2) {
		// Dates are compared as epoch milliseconds of the parsed HTTP date.
		return Long.compare(CommonUtils.parseCalendar(s1.getDate()).getTimeInMillis(),
				CommonUtils.parseCalendar(s2.getDate()).getTimeInMillis());
	}
}
