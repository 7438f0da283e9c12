package asia.proxure.keepdata.phone;

import android.app.Activity;

import asia.proxure.keepdata.PageSelectListener2;

/**
 * OK in the discard-changes dialog closes the editor without saving.
 */
class PbEditRetryCallback implements PageSelectListener2 {

	final PbEditActivity activity;

	PbEditRetryCallback(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void onPageSelected(int which) {
		// The button index is ignored; any choice that reaches here discards the changes.
		this.activity.finishWithResult(Activity.RESULT_CANCELED);
	}
}
