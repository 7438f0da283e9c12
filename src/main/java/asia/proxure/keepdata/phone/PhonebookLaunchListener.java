/*
 * Opens PhonebookIpActivity for a result with request code 99. It passes the SDK's active number
 * as CURRENT_NUMBER and the settings' IPP number as MY_NUMBER.
 */
package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.view.View;

/**
 * Launches {@link PhonebookIpActivity} from the keypad.
 */
class PhonebookLaunchListener implements View.OnClickListener {

	final PbKeypadView view;

	PhonebookLaunchListener(PbKeypadView keypad) {
		this.view = keypad;
	}

	@Override
	public void onClick(View v) {
		// Clears any number selected earlier before the picker opens.
		PbKeypadView.selectedNumber = null;
		Intent intent = new Intent(view.getContext(), PhonebookIpActivity.class);
		intent.putExtra("CURRENT_NUMBER", this.view.phoneSdk.getActiveNumber());
		intent.putExtra("MY_NUMBER", this.view.settingsDb.getIppNumber());
		this.view.activity.startActivityForResult(intent, 99);
	}
}
