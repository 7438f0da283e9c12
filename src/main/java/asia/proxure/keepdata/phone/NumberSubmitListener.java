/*
 * Starts an outgoing call from the keypad's number. The SDK dials it, the keypad hides, and a
 * notification is posted for a new second contact that holds only that number. LookupThread then
 * resolves a name for the number in the background.
 */
package asia.proxure.keepdata.phone;

import android.app.Notification;
import android.view.View;

import asia.proxure.keepdata.HandleBootReceiver;
import asia.proxure.shareserver.PhoneBookItem;

import jp.co.nsw.appnow.R;

/**
 * Listens for number submission from the keypad and starts async lookup and notification
 */
class NumberSubmitListener implements ActionListener {

	final PbIncomingActivity activity;

	NumberSubmitListener(PbIncomingActivity holder) {
		activity = holder;
	}

	@Override
	public void onAction(View v) {
		String dialedNumber = activity.numberView.getText().toString();
		activity.nameView.setText(dialedNumber);
		activity.phoneSdk.dial(dialedNumber);
		activity.setKeypadVisibility(View.GONE);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_tab_outgoing_on;
		// The ticker shows the status line as it reads right after dialing.
		notification.tickerText = activity.statusView.getText().toString();
		activity.secondContact = new PhoneBookItem();
		activity.secondContact.setPhoneNumber1(dialedNumber);
		activity.secondContact.setNameSei("");
		HandleBootReceiver.showIncomingCallNotification(activity.getApplicationContext(), activity.secondContact, activity.notifyId, notification);
		new LookupThread(activity, dialedNumber).start();
	}
}
