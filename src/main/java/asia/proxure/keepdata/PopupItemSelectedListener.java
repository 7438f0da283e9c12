/*
 * Receives the position and row id of the item picked in a PopupMenu.
 */
package asia.proxure.keepdata;

public interface PopupItemSelectedListener {
    public abstract void onItemSelected(int id, long itemId);
}
