/*
 * Display state of an item; getItemIconId picks an icon variant per value.
 */
package asia.proxure.keepdata.util;

public enum ItemStatus {

	NOMAL, FAVORITE, DELETED, UPDATED
}
