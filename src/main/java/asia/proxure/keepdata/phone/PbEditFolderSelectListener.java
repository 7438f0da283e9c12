package asia.proxure.keepdata.phone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * Share range spinner of the entry editor: the department row is shown only for range "1", and
 * the group spinner offers the groups of the chosen range.
 */
class PbEditFolderSelectListener implements AdapterView.OnItemSelectedListener {

	final PbEditActivity activity;
	private final LinearLayout busyoLayout;

	PbEditFolderSelectListener(PbEditActivity holder, LinearLayout busyoLayout) {
		this.activity = holder;
		this.busyoLayout = busyoLayout;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The range code comes from the editor's mapping of the position, not from the spinner
		// text.
		String range = this.activity.rangeValue(position);
		if ("1".equals(range)) {
			this.busyoLayout.setVisibility(View.VISIBLE);
		} else {
			this.busyoLayout.setVisibility(View.GONE);
		}
		// false: this is not a refill after a group was added, so no new group is selected. For
		// ranges other than "1", groupsFor ignores the department.
		this.activity.fillGroupSpinner(PbGroupEditFinishRunnable.groupsFor(this.activity, range,
				PbGroupEditFinishRunnable.selectedBusyoId(this.activity)), false);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
