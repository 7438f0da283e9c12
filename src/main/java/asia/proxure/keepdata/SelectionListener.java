/*
 * Notified after a row checkbox changes a FileAction's enabled flag.
 */
package asia.proxure.keepdata;

public interface SelectionListener {
    void onSelectionChanged();
}
