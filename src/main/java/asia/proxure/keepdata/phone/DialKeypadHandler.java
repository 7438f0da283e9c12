/*
 * Tells the dial keypad screen to refresh its status when a message's data has a STATUS_CODE of
 * PARK or MWI; all other messages are ignored.
 */
package asia.proxure.keepdata.phone;

import android.os.Handler;
import android.os.Message;

class DialKeypadHandler extends Handler {

	final PbDialKeypadActivity activity;
	
	DialKeypadHandler(PbDialKeypadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null || msg.getData() == null) {
			return;
		}

		String statusCode = msg.getData().getString("STATUS_CODE");
		if ("PARK" .equals(statusCode) || "MWI" .equals(statusCode)) {
			activity.refreshStatus();
		}	
	}
}
