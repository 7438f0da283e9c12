package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.FolderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted after the groups were loaded: fills the group spinner with the groups of the entry's
 * share range, and on the first load also the range and department spinners. After a group was
 * created in the group editor, the new group is selected.
 */
class PbGroupEditFinishRunnable implements Runnable {

	final PbEditActivity activity;

	PbGroupEditFinishRunnable(PbEditActivity holder) {
		this.activity = holder;
	}

	/**
	 * Groups of one share range; for range "1" only those of the given department.
	 */
	static List groupsFor(PbEditActivity activity, String range, String busyoId) {
		List ret = new ArrayList();
		for (int i = 0; i < activity.groupList.size(); i++) {
			FolderItem group = (FolderItem) activity.groupList.get(i);
			// range must not be null. For range "1", busyoId must not be null either.
			if (range.equals(group.getShareRange())
					&& (!"1".equals(range) || busyoId.equals(group.getShareTarget1()))) {
				ret.add(group);
			}
		}
		return ret;
	}

	/**
	 * Folder id of the department chosen in the department spinner, or "" without one.
	 */
	static String selectedBusyoId(PbEditActivity activity) {
		int pos = activity.busyoSpinner.getSelectedItemPosition();
		List busyoList = activity.pbData.getGroups();
		// With nothing selected, the spinner reports -1, which gives "".
		if (busyoList == null || pos < 0 || pos >= busyoList.size()) {
			return "";
		}
		return ((CommFolderStatusHDP) busyoList.get(pos)).getFolderId();
	}

	@Override
	public void run() {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
			this.activity.progressDialog = null;
		}
		// The error is shown, but the spinners are still filled, here with an empty group list.
		if (this.activity.pendingCount != 0) {
			new DialogHelper(this.activity).showErrorCode(this.activity.pendingCount);
		}
		List groups = groupsFor(this.activity, this.activity.pbData.getShareRange(),
				this.activity.pbData.getShareTarget1());
		// groupAdded is true after a group was created in the group editor, and then the new group
		// is selected.
		int pos = this.activity.fillGroupSpinner(groups, this.activity.groupAdded);
		// The first load sets up the other spinners and the start position for change detection.
		if (this.activity.initialGroupPos == -1) {
			this.activity.initialGroupPos = pos;
			this.activity.fillRangeSpinners();
		}
	}
}
