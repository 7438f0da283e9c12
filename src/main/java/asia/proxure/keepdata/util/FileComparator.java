package asia.proxure.keepdata.util;

import asia.proxure.keepdata.FileInfo;

import java.util.Comparator;

/**
 * Orders list entries: the parent-folder row (its name equals the label) first, folders before
 * files, then by the sort id of the sort dialogs: 300/301 name ascending/descending, 302/303 size,
 * 304/305 update date, 306/307 creating user. Any other id sorts by name ascending.
 * The display name of an entry is its parentPath, the update date its name (an HTTP date) and the
 * creating user its parentId (see FileInfo.fillFromFileStatus).
 */
public class FileComparator implements Comparator<FileInfo> {

	private final String parentLabel;
	private final int sortId;

	public FileComparator(String parentLabel, int sortId) {
		// Must not be null: compare calls parentLabel.equals on it.
		this.parentLabel = parentLabel;
		this.sortId = sortId;
	}

	@Override
	public int compare(final FileInfo f1, final FileInfo f2) {
		// The parent-folder row always comes first.
		boolean parent1 = parentLabel.equals(f1.getParentPath());
		boolean parent2 = parentLabel.equals(f2.getParentPath());
		// These checks come before sortId, so descending orders still keep the parent row and
		// folders on top.
		if (parent1 != parent2) {
			return parent1 ? -1 : 1;
		}
		// Folders before files.
		if (f1.isFolder() != f2.isFolder()) {
			return f1.isFolder() ? -1 : 1;
		}
		switch (sortId) {
		case 301:
			// Swapped arguments give descending order; ties stay 0.
			return compareNames(f2, f1);
		case 302:
			return compareSizes(f1, f2);
		case 303:
			return compareSizes(f2, f1);
		case 304:
			return compareDates(f1, f2);
		case 305:
			return compareDates(f2, f1);
		case 306:
			return compareUsers(f1, f2);
		case 307:
			return compareUsers(f2, f1);
		default:
			return compareNames(f1, f2);
		}
	}

	private static int compareNames(final FileInfo f1, final FileInfo f2) {
		return CommonUtils.toHalfWidth(f1.getParentPath()).compareToIgnoreCase(CommonUtils.toHalfWidth(f2.getParentPath()));
	}

	private static int compareSizes(final FileInfo f1, final FileInfo f2) {
		// Long.compare avoids the overflow that a subtraction cast to int could give.
		return Long.compare(f1.getSize(), f2.getSize());
	}

	private static int compareDates(final FileInfo f1, final FileInfo f2) {
		// getName holds the HTTP update date here, not a file name.
		return Long.compare(CommonUtils.parseCalendar(f1.getName()).getTimeInMillis(),
				CommonUtils.parseCalendar(f2.getName()).getTimeInMillis());
	}

	private static int compareUsers(final FileInfo f1, final FileInfo f2) {
		return CommonUtils.toHalfWidth(f1.getParentId()).compareToIgnoreCase(CommonUtils.toHalfWidth(f2.getParentId()));
	}
}
