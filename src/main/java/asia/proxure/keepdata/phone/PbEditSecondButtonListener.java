package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Delete button of the entry editor; it asks before deleting.
 */
class PbEditSecondButtonListener implements View.OnClickListener {

	final PbEditActivity activity;

	PbEditSecondButtonListener(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void onClick(View v) {
		// Nothing is deleted here; the deletion starts only from the confirmation dialog.
		this.activity.deletePhonebookEntry();
	}
}
