/*
 * Shows or hides the keypad layout. Showing it also clears the number field and disables the
 * action buttons, so each reopening starts from an empty number.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Toggles keypad visibility and resets the associated UI state
 */
class VisibilityToggleListener implements View.OnClickListener {

	final PbIncomingActivity activity;

	VisibilityToggleListener(PbIncomingActivity holder) {
		activity = holder;
	}

	@Override
	public void onClick(View v) {
		if (activity.keypadLayout.getVisibility() == View.GONE) {
			activity.setKeypadVisibility(View.VISIBLE);
			activity.numberView.setText("");
			activity.keypadView.setActBtnsEnable(false);
		} else {
			activity.setKeypadVisibility(View.GONE);
		}
	}
}
