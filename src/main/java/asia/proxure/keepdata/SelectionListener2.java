/*
 * Receives the new state each time CheckBoxClickListener handles a row checkbox click.
 */
package asia.proxure.keepdata;

public interface SelectionListener2 {
	void onSelectionChanged(boolean checked);
}
