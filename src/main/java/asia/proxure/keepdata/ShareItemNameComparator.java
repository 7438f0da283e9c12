package asia.proxure.keepdata;

import java.util.Comparator;

/**
 * Orders album items by title, ignoring case; any element that is not an AlbumItem fails the cast
 * with a ClassCastException.
 */
class ShareItemNameComparator implements Comparator {
	final FileOpenHelper owner;
	
	ShareItemNameComparator(final FileOpenHelper helper) {
		owner = helper;
	}
	public int compareNames(final AlbumItem a, final AlbumItem b) {
		return a.getTitle().compareToIgnoreCase(b.getTitle());
	}
	@Override
	public int compare(final Object a, final Object b) {
	   return compareNames((AlbumItem)a, (AlbumItem)b);
	}
}
