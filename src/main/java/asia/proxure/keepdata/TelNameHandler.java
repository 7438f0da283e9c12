/*
 * UI-thread handler for message 99: when its TEL_NUMBER extra matches the current call's item, it
 * stores TEL_NAME and ERR_CODE there and shows the toast.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

/**
 * UIスレッド通知Handler
 *
 */
class TelNameHandler extends Handler {
	
	final HandleService service;
	
	TelNameHandler(HandleService serv) {
		super();
		service = serv;
	}

	@Override
	public void handleMessage(Message msg){
		if (msg == null) {
			return;
		}
		
		if (msg.getData() == null) {
			return;
		}
		
		if (msg.what == 99) {
			String telNum = msg.getData().getString("TEL_NUMBER");

			// A reply carrying an earlier call's number is ignored.
			if (telNum.equals(service.currentPbItem.getPhoneNumber1())==true) {
				String telName = msg.getData().getString("TEL_NAME");
				int errCode = msg.getData().getInt("ERR_CODE");
				service.currentPbItem.setNameSei(telName);
				service.currentPbItem.setSequence(errCode);
				
				service.showToast(telName, errCode);
			}
		}
	}
}
