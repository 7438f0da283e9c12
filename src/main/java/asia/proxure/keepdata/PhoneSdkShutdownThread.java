/*
 * Shuts the phone SDK down on its own thread: when its call state is neither NOTREGISTERED nor
 * NOTINITIALIZED, it sends an off registration and deletes the account, then stops the SDK and
 * clears the static HandleService.phoneSdk.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.phone.CallState;
import asia.proxure.keepdata.phone.PrimusPhoneSdk;

/**
 * SDKを終了する
 * 
 */
class PhoneSdkShutdownThread extends Thread {

	final HandleService service;

	PhoneSdkShutdownThread(HandleService serv) {
		super();
		service = serv;
	}

	@Override
	public void run() {
		if (HandleService.phoneSdk != null) {
			if ((HandleService.phoneSdk.getCallState() != CallState.NOTREGISTERED) &&
					(HandleService.phoneSdk.getCallState() != CallState.NOTINITIALIZED)) {
				HandleService.phoneSdk.sendRegister(PrimusPhoneSdk.MODE_OFF);
				HandleService.phoneSdk.deleteAccount();
			}
			HandleService.phoneSdk.stop();
			HandleService.phoneSdk = null;
		}
	}
}
