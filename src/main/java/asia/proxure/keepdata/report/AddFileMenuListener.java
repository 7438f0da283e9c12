/*
 * Forwards a choice from the add-file popup to its owning view by looking up the chosen row's
 * action id.
 */
package asia.proxure.keepdata.report;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupItemSelectedListener;

import java.util.List;

class AddFileMenuListener implements PopupItemSelectedListener {
	final SelectAttachedFileView owner;
	private final List items;
	
	AddFileMenuListener(SelectAttachedFileView owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void onItemSelected(int pos, long id) {
		// pos indexes the same list the popup was filled with, so that list and the popup rows
		// must stay in the same order.
		owner.handleMenuSelection(((FileAction) items.get(pos)).getActionId());
	}
}
