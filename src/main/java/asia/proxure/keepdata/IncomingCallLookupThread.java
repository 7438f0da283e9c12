/*
 * Background thread run on an incoming call: unless the phonebook/group function flag is set, it
 * looks the caller's number up on the share server, replacing the service's currentPbItem, then
 * posts the toast runnable either way.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.shareserver.ShareServerClient;

/**
 * 着信時の電話情報検索 (コントロールサーバー接続)
 *
 */
class IncomingCallLookupThread extends Thread {
	
	final HandleService service;
	
	IncomingCallLookupThread(HandleService serv) {
		super();
		service = serv;
	}

	@Override
	public void run() {
		// When the flag is set, no lookup happens and the toast shows the item created when the
		// phone started ringing.
		if (service.settings.parseFlag(service.settings.getFuncPBookAndGroup()) != true) {
			ShareServerClient client = new ShareServerClient(service);
			// Read first, because the lookup below replaces currentPbItem with a new item.
			String incomingNumber = service.currentPbItem.getPhoneNumber1();
			
			service.currentPbItem = client.fetchPhoneBookName(
					incomingNumber, "phonebook");
			
			// Only when all three conditions hold is the number retried as an extension; otherwise
			// the first result stands.
			if (service.currentPbItem.getSequence() == 404
					&& CarrierSettings.isPremiumCarrier()
					&& service.settings.isIppEnabled()) {
				//拡張番号判定
				service.currentPbItem = client.fetchPhoneBookName(incomingNumber, "extension");
			}
			// The number is written back because the lookup result replaced currentPbItem.
			service.currentPbItem.setPhoneNumber1(incomingNumber);

			AppLog.logInfo("HandleService.class", 
					incomingNumber + " Incoming Call :" + 
					service.currentPbItem.getFullName());
		}
		
		// 表示処理
		service.toastTimerTask.post(service.toastTimerTaskRunnable);
	}	
}
