/*
 * Each message starts a new SyncWaitThread; message contents are ignored.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

class SyncTriggerHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		new SyncWaitThread(this).start();
	}

}
