/*
 * Receives the loaded folder list, attaches it to the phonebook item, and then either opens
 * PbEditActivity directly or asks the user to pick a folder first. A nonzero open mode launches
 * the editor at once. Mode 0 shows a single-choice dialog, and BusyoChoiceListener launches the
 * editor after the pick. Mode 0 with an empty list does nothing.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import asia.proxure.keepdata.ResultListener;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * Callback invoked when the department list is loaded; opens the editor or lets the user pick a department.
 */
class BusyoSelectCallback implements ResultListener {

	final PbListView view;

	private final int openMode;
	private final PhoneBookItem pbData;

	BusyoSelectCallback(PbListView holder, PhoneBookItem dataItem, int mode) {
		this.view = holder;
		this.pbData = dataItem;
		this.openMode = mode;
	}

	@Override
	public void onStatus(int pending) {
	}

	@Override
	public void onStatusWithList(int pending, List list) {
		this.pbData.setGroups(list);
		if (this.openMode != 0) {
			Intent intent = new Intent(this.view.context, PbEditActivity.class);
			// Mode 1 reaches the editor as 0; other nonzero modes pass through unchanged.
			intent.putExtra("OPEN_MODE", this.openMode == 1 ? 0 : this.openMode);
			intent.putExtra("PB_DATA", this.pbData);
			((Activity) this.view.context).startActivityForResult(intent, 6);
		} else if (list.size() != 0) {
			String[] array = new String[list.size()];
			// Preselects the entry whose folder id equals the item's current share target. With no
			// match the first entry stays selected, and if several match the last one wins.
			int initSelect = 0;
			for (int i = 0; i < list.size(); i++) {
				array[i] = ((CommFolderStatusHDP) list.get(i)).getName();
				if (((CommFolderStatusHDP) list.get(i)).getFolderId()
					.equals(this.pbData.getShareTarget1())) {
					initSelect = i;
				}
			}
			AlertDialog.Builder customizeList = new AlertDialog.Builder(this.view.context);
			customizeList.setTitle(R.string.select_busyo_title);
			customizeList.setSingleChoiceItems(array, initSelect,
				new BusyoChoiceListener(this, this.pbData, list, this.openMode));
			customizeList.create().show();
		}
	}
}
