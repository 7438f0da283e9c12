/*
 * Handles a pick in the single-choice folder dialog built by BusyoSelectCallback. It stores the
 * chosen folder's id as the phonebook item's first share target, opens PbEditActivity for a result
 * with the item and open mode, then closes the dialog.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.List;

class BusyoChoiceListener implements DialogInterface.OnClickListener {

	final BusyoSelectCallback parent;

	private final int openMode;
	private final List list;
	private final PhoneBookItem pbData;

	BusyoChoiceListener(BusyoSelectCallback holder, PhoneBookItem dataItem, List list, int mode) {
		this.parent = holder;
		this.pbData = dataItem;
		this.list = list;
		this.openMode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the same list the dialog labels were built from, so position i is folder
		// i.
		this.pbData.setShareTarget1(((CommFolderStatusHDP) this.list.get(which)).getFolderId());
		Intent intent = new Intent(this.parent.view.context, PbEditActivity.class);
		intent.putExtra("OPEN_MODE", this.openMode);
		intent.putExtra("PB_DATA", this.pbData);
		((Activity) this.parent.view.context).startActivityForResult(intent, 6);
		dialog.dismiss();
	}
}
