/*
 * Three checkbox modes that FileListAdapter.getView maps to row checkbox visibility.
 */
package asia.proxure.keepdata;

public enum DisplayMode {
	GONE,
	INVISIBLE,
	VISIBLE;
}
