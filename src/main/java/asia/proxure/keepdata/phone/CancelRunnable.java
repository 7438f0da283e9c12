/*
 * Tears down the incoming-call screen. It cancels the notification posted under the activity's
 * notify id, sets the SDK call state to NOCALL, then pops the activity from ActivityStack.
 */
package asia.proxure.keepdata.phone;

import android.app.NotificationManager;
import android.content.Context;

import asia.proxure.keepdata.ActivityStack;

/**
 * Cancels the call notification, resets the call state and closes the activity.
 */
class CancelRunnable implements Runnable {

	final PbIncomingActivity activity;

	CancelRunnable(PbIncomingActivity holder) {
		activity = holder;
	}

	@Override
	public void run() {
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
			.cancel(activity.notifyId);
		activity.phoneSdk.setCallState(CallState.NOCALL);
		ActivityStack.pop(CancelRunnable.class.getSimpleName(),
			activity);
	}
}
