package asia.proxure.keepdata;

import java.util.Comparator;

/**
 * Orders album items by title, ignoring case; any element that is not an FileAction fails the cast
 * with a ClassCastException.
 */
class ShareItemNameComparator implements Comparator {
	final FileOpener owner;
	
	ShareItemNameComparator(final FileOpener helper) {
		owner = helper;
	}
	public int compareNames(final FileAction a, final FileAction b) {
		return a.getTitle().compareToIgnoreCase(b.getTitle());
	}
	@Override
	public int compare(final Object a, final Object b) {
	   return compareNames((FileAction)a, (FileAction)b);
	}
}
