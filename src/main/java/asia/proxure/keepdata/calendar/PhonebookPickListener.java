/*
 * Callback taking the two strings captured when a pick dialog is built.
 */
package asia.proxure.keepdata.calendar;

public interface PhonebookPickListener {
    public abstract void onPick(String key, String value);
}
