/*
 * Dialog button handler that dials after the user confirms, forwarding the stored context, action,
 * text and phonebook item to PbListView.dialNumber.
 */
package asia.proxure.keepdata.phone;

import android.content.Context;
import android.content.DialogInterface;

import asia.proxure.keepdata.FileAction;
import asia.proxure.shareserver.PhoneBookItem;

class ContactActionListener implements DialogInterface.OnClickListener {

	private final Context context;

	private final PhoneBookItem data;
	private final FileAction item;
	private final String text;

	ContactActionListener(Context context, FileAction item, String text, PhoneBookItem data) {
		this.context = context;
		this.item = item;
		this.text = text;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Ignores which button was pressed, so any button using this listener dials.
		PbListView.dialNumber(this.context, this.item, this.text, this.data);
	}
}
