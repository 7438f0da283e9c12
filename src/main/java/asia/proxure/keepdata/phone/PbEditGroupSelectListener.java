package asia.proxure.keepdata.phone;

import android.view.View;
import android.widget.AdapterView;

/**
 * Department spinner of the entry editor: with range "1" the group spinner offers the groups of
 * the chosen department.
 */
class PbEditGroupSelectListener implements AdapterView.OnItemSelectedListener {

	final PbEditActivity activity;

	PbEditGroupSelectListener(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The range is read from the range spinner, because this spinner only changes the
		// department.
		String range = this.activity.rangeValue(this.activity.rangeSpinner.getSelectedItemPosition());
		// For other ranges the department does not filter groups, so the group list stays as it
		// is.
		if ("1".equals(range)) {
			this.activity.fillGroupSpinner(PbGroupEditFinishRunnable.groupsFor(this.activity,
					range, PbGroupEditFinishRunnable.selectedBusyoId(this.activity)), false);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
