package asia.proxure.keepdata.report;

import android.content.DialogInterface;

/**
 * Maps the item menu from ReportListView.showItemMenu; index 0 edits, 1 deletes, 2 duplicates to a
 * chosen date.
 */
class ItemMenuListener implements DialogInterface.OnClickListener {
	private final ReportItem item;
	final ReportListView owner;

	ItemMenuListener(ReportListView owner, ReportItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The 'which' argument contains the index position
		// of the selected item
		if (which == 0) { // 編集
			owner.openEditor(item);

		} else if (which == 1) { // 削除
			owner.confirmDelete(item);

		} else if (which == 2) { // 複製
			owner.showDatePicker(item);
		}
	}
}
