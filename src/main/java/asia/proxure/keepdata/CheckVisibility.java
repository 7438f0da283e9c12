/*
 * SelectableListAdapter hides row checkboxes only for GONE; other values show them.
 */
package asia.proxure.keepdata;

public enum CheckVisibility {
    GONE,
    INVISIBLE,
    VISIBLE
}
