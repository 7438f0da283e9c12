/*
 * Timer task queued by HoldClickListener; it runs on the Timer's own thread. It drops the
 * activity's timer, cancels the call notification, sets the call state to NOCALL and pops the
 * activity from ActivityStack.
 */
package asia.proxure.keepdata.phone;

import android.app.NotificationManager;
import android.content.Context;

import asia.proxure.keepdata.ActivityStack;

import java.util.TimerTask;

/**
 * TimerTask that clears the call notification and state, then closes the activity.
 */
class HoldTimeoutTask extends TimerTask {

	final HoldClickListener parent;

	HoldTimeoutTask(HoldClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			// Cancelling ends the timer thread after this task, and nulling the field shows no
			// close task is pending.
			if (parent.activity.timer != null) {
				parent.activity.timer.cancel();
				parent.activity.timer = null;
			}
			((NotificationManager) parent.activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(parent.activity.notifyId);
			parent.activity.phoneSdk.setCallState(CallState.NOCALL);
			ActivityStack.pop(HoldTimeoutTask.class.getSimpleName(),
				parent.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
