/*
 * Handles a pick from a list of phone number strings by passing the chosen number and the
 * phonebook item to PbListView.chooseCallMethod.
 */
package asia.proxure.keepdata.phone;

import android.content.DialogInterface;

import asia.proxure.shareserver.PhoneBookItem;

import java.util.List;

class PhoneNumberChoiceListener implements DialogInterface.OnClickListener {

	final PbListView view;

	private final List list;
	private final PhoneBookItem pbData;

	PhoneNumberChoiceListener(PbListView holder, List list, PhoneBookItem pbData) {
		this.view = holder;
		this.list = list;
		this.pbData = pbData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the same list the dialog shows.
		PbListView.chooseCallMethod(this.view.context, (String) this.list.get(which), this.pbData);
	}
}
