/*
 * Callback pair that a list row reports to, each taking the row position.
 */
package asia.proxure.keepdata.list;

public interface ItemActionListener {
	void onPrimaryAction(int pos);
	void onSecondaryAction(int pos);
}
