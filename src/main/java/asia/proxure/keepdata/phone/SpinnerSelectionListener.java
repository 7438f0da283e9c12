/*
 * Adjusts the group edit form when the range spinner changes. The position is mapped to a range
 * code, and that code decides whether the busyo controls and the shared checkbox are shown.
 */
package asia.proxure.keepdata.phone;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final PbGroupEditActivity activity;

	SpinnerSelectionListener(PbGroupEditActivity act) {
		activity = act;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		String code = activity.mapRangeCode(position);
		// Code "1" shows the busyo label and spinner; any other code, including null, hides them.
		if ("1".equals(code)) {
			activity.busyoLabel.setVisibility(View.VISIBLE);
			activity.busyoSpinner.setVisibility(View.VISIBLE);
		} else {
			activity.busyoLabel.setVisibility(View.GONE);
			activity.busyoSpinner.setVisibility(View.GONE);
		}
		// Code "0" hides the checkbox and forces it checked; other codes show it with the group's
		// stored shared flag.
		if ("0".equals(code)) {
			activity.sharedCheck.setVisibility(View.GONE);
			activity.sharedCheck.setChecked(true);
		} else {
			activity.sharedCheck.setVisibility(View.VISIBLE);
			activity.sharedCheck.setChecked(activity.pbGroup.isShared());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
