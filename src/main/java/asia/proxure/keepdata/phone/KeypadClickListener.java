package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Click listener that forwards button presses to the keypad's action listener.
 */
class KeypadClickListener implements View.OnClickListener {

	final PbKeypadView view;

	KeypadClickListener(PbKeypadView keypad) {
		this.view = keypad;
	}

	@Override
	public void onClick(View v) {
		// Every keypad button press goes to the one dialListener.
		this.view.dialListener.onAction(v);
	}
}
