/*
 * Dialog button handler that starts PbListView's call flow for the stored phonebook item,
 * whichever button was pressed.
 */
package asia.proxure.keepdata.phone;

import android.content.DialogInterface;

import asia.proxure.shareserver.PhoneBookItem;

class ContactDeleteListener implements DialogInterface.OnClickListener {

	final PbListView view;

	private final PhoneBookItem data;

	ContactDeleteListener(PbListView view2, PhoneBookItem dataItem) {
		this.view = view2;
		this.data = dataItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.view.startCallFlow(this.data);
	}
}
