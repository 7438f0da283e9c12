/*
 * Handles a pick from a list dialog of FileAction entries. It passes the selected action, with the
 * stored text and phonebook item, to PbListView.confirmAndDial.
 */
package asia.proxure.keepdata.phone;

import android.content.Context;
import android.content.DialogInterface;

import asia.proxure.keepdata.FileAction;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.List;

class ContactChoiceListener implements DialogInterface.OnClickListener {

	private final Context context;

	private final List list;
	private final PhoneBookItem data;
	private final String text;

	ContactChoiceListener(Context context, List list, String text, PhoneBookItem data) {
		this.context = context;
		this.list = list;
		this.text = text;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which must index the same list the dialog was built from.
		PbListView.confirmAndDial(this.context, (FileAction) this.list.get(which), this.text, this.data);
	}
}
