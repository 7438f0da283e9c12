/*
 * Row menu button handler. It builds the call options for the row's item and, outside pbModes 1
 * and 2, shows them in a PopupMenu whose picks go to MenuActionListener.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

import asia.proxure.keepdata.PopupMenu;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.List;

/**
 * Shows a popup when the menu button is pressed for a row.
 */
class PbMenuListener implements MenuCallback {

	final PbListView view;

	PbMenuListener(PbListView holder) {
		this.view = holder;
	}

	@Override
	public void showMenu(View menuButton, int pos) {
		PhoneBookItem dataItem = this.view.adapter.getEntry(pos);
		// Options are built even in modes 1 and 2, where no menu appears.
		List actions = this.view.buildCallOptions(dataItem);
		if (this.view.pbMode != 1 && this.view.pbMode != 2) {
			PopupMenu popupMenu = new PopupMenu(this.view.context, menuButton);
			popupMenu.setItems(actions);
			popupMenu.showMenu(150, 16.0f);
			popupMenu.setListener(new MenuActionListener(this, actions, dataItem));
		}
	}
}
