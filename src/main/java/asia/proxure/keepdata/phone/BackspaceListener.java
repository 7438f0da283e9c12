/*
 * Removes the last character of the keypad's number field on each click and disables the action
 * buttons once the field is empty.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Handles the backspace button by trimming the displayed number.
 */
class BackspaceListener implements View.OnClickListener {

	final PbKeypadView view;

	BackspaceListener(PbKeypadView keypad) {
		this.view = keypad;
	}

	@Override
	public void onClick(View v) {
		int textLength = this.view.numberView.getText().length();
		if (textLength > 0) {
			this.view.numberView.setText(this.view.numberView.getText().toString().substring(0, textLength - 1));
			// A length of 1 before trimming means the field is now empty.
			if (textLength == 1) {
				this.view.setActBtnsEnable(false);
			}
		}
	}
}
