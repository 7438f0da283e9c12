/*
 * Handles a choice in the share-type dialog. adjustCallType converts the index, and the result is
 * stored as the item's share range. Type "1" continues to showShareRange, and any other type opens
 * PbEditActivity for a result with request code 6. The dialog is dismissed in both cases.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import asia.proxure.shareserver.PhoneBookItem;

class PbActionChoiceListener implements DialogInterface.OnClickListener {

	final PbListView view;

	private final PhoneBookItem data;
	private final int openMode;

	PbActionChoiceListener(PbListView holder, PhoneBookItem dataItem, int mode) {
		this.view = holder;
		this.data = dataItem;
		this.openMode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog , int which) {
		String type = this.view.adjustCallType(which);
		this.data.setShareRange(type);
		if ("1".equals(type)) {
			this.view.showShareRange(this.openMode, this.data);
		} else {
			Intent intent = new Intent(this.view.context, PbEditActivity.class);
			intent.putExtra("OPEN_MODE", this.openMode);
			intent.putExtra("PB_DATA", this.data);
			((Activity) this.view.context).startActivityForResult(intent, 6);
		}
		dialog.dismiss();
	}
}
