/*
 * Routes messages posted to the call screen's handler. A message with what set to 99 carries a
 * looked-up name for a number. Any other message carries a STATUS_CODE and a REQUEST, and these
 * choose which activity callback updates the UI.
 */
package asia.proxure.keepdata.phone;

import android.os.Handler;
import android.os.Message;

/**
 * Processes call status messages to refresh the UI.
 */
class IncomingHandler extends Handler {

	final PbIncomingActivity activity;

	IncomingHandler(PbIncomingActivity holder) {
		activity = holder;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null || msg.getData() == null) {
			return;
		}
		if (msg.what == 99) {
			// The name is applied only if TEL_NUMBER matches the current contact's first number,
			// so a result for another number is ignored.
			if (msg.getData().getString("TEL_NUMBER").equals(activity.contact.getPhoneNumber1())) {
				activity.contactName = msg.getData().getString("TEL_NAME");
				activity.applyEnteredNumber();
			}
		} else {
			String response = msg.getData().getString("STATUS_CODE");
			String requestType = msg.getData().getString("REQUEST");
			if ("DIAL".equals(requestType)) {
				activity.onCallStatusChanged(response);
			} else if ("ANSWER".equals(requestType)) {
				activity.onCallAnswered(response);
			} else if ("HANGUP".equals(response)) {
				activity.refreshCallUi();
			} else if ("HOLD".equals(requestType) && response.equals("200")) {
				CallState currentState = activity.phoneSdk.getCallState();
				if (currentState != CallState.ONHOLD
					&& currentState != CallState.ONHOLDONHOLD
					&& currentState != CallState.CALLING) {
					CallState nextState = CallState.ONHOLDCALLING;
				}
				activity.refreshCallUi();
			} else if ("PARK".equals(response)) {
				activity.keypadView.setParkBtnsEnable(true, true);
			} else if ("DISCONNECT".equals(response)) {
				activity.refreshCallUi();
			}
		}
	}
}
