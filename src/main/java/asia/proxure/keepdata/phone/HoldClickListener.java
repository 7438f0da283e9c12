/*
 * Hang-up button for the call screen. In the three two-call states ONHOLDDIALING, ONHOLDCALLING
 * and ONHOLDONHOLD it hangs up and relabels the screen and notification with the displayed number.
 * In any other state it hangs up and schedules HoldTimeoutTask to close the screen after
 * pollInterval milliseconds.
 */
package asia.proxure.keepdata.phone;

import android.app.Notification;
import android.view.View;

import asia.proxure.keepdata.HandleBootReceiver;

import java.util.Timer;

/**
 * Hangs up the current call; either returns to the held call or closes the screen after a delay
 */
class HoldClickListener implements View.OnClickListener {

	final PbIncomingActivity activity;

	HoldClickListener(PbIncomingActivity holder) {
		activity = holder;
	}

	@Override
	public void onClick(View v) {
		if (activity.phoneSdk.getCallState() == CallState.ONHOLDDIALING
			|| activity.phoneSdk.getCallState() == CallState.ONHOLDCALLING
			|| activity.phoneSdk.getCallState() == CallState.ONHOLDONHOLD) {
			activity.phoneSdk.hangup();
			// The displayed number replaces the contact name, is passed to setLocalIp, and labels
			// a new notification posted under the same notify id.
			activity.contactName = activity.displayedNumber;
			activity.nameView.setText(activity.contactName);
			activity.phoneSdk.setLocalIp(activity.contactName);
			Notification notification = new Notification();
			notification.icon = PbIncomingActivity.notificationIcon;
			notification.tickerText = activity.contactName;
			HandleBootReceiver.showIncomingCallNotification(activity.getApplicationContext(), activity.contact, activity.notifyId,
				notification);
		} else {
			activity.phoneSdk.hangup();
			// Cancels any pending timer first so only one close task is queued.
			if (activity.timer != null) {
				activity.timer.cancel();
				activity.timer = null;
			}
			try {
				activity.timer = new Timer();
				activity.timer.schedule(new HoldTimeoutTask(this), this.activity.pollInterval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
