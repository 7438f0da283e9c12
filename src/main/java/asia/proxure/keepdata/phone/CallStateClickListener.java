/*
 * One button whose effect follows the SDK call state. In ONHOLDCALLING or ONHOLDONHOLD it calls
 * switchHold, and while INCOMING it answers. Otherwise it holds the call, first enabling the
 * phonebook buttons unless the state is already ONHOLD, in which case they are disabled.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Answers, holds or switches calls depending on the current call state
 */
class CallStateClickListener implements View.OnClickListener {

	final PbIncomingActivity activity;

	CallStateClickListener(PbIncomingActivity holder) {
		activity = holder;
	}

	@Override
	public void onClick(View v) {
		if (activity.phoneSdk.getCallState() == CallState.ONHOLDCALLING || activity.phoneSdk.getCallState() == CallState.ONHOLDONHOLD) {
			activity.phoneSdk.switchHold();
		} else if (activity.phoneSdk.getCallState() == CallState.INCOMING) {
			activity.phoneSdk.answer();
		} else {
			if (activity.phoneSdk.getCallState() != CallState.ONHOLD) {
				activity.keypadView.setPhonebookBtnsEnable(true);
			} else {
				activity.keypadView.setPhonebookBtnsEnable(false);
			}
			activity.phoneSdk.hold();
		}
	}
}
