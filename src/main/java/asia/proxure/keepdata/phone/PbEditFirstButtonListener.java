/*
 * Forwards a tap on the save button to the editor's savePhonebookEntry; the listener holds no
 * other state.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Save button of the entry editor.
 */
class PbEditFirstButtonListener implements View.OnClickListener {

	final PbEditActivity activity;

	PbEditFirstButtonListener(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void onClick(View v) {
		this.activity.savePhonebookEntry();
	}
}
