package asia.proxure.keepdata.phone;

import java.util.TimerTask;

/**
 * Timer task of the registration retry: when the delay has passed, the SDK tries to register
 * again.
 */
class PrimusRetryRegisterTask extends TimerTask {

	final PrimusPhoneSdk sdk;

	PrimusRetryRegisterTask(PrimusPhoneSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	public void run() {
		// TimerTask.run runs on the Timer's background thread, not the UI thread.
		sdk.recoverRegistration();
	}
}
