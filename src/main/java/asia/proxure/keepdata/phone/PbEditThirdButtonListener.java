package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Cancel button of the entry editor; unsaved changes are confirmed first.
 */
class PbEditThirdButtonListener implements View.OnClickListener {

	final PbEditActivity activity;

	PbEditThirdButtonListener(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void onClick(View v) {
		// confirmClose decides whether the discard dialog comes first.
		this.activity.confirmClose();
	}
}
