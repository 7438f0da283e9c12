/*
 * Keeps the incoming-call toast on screen by re-showing it on each timer run until enough time has
 * been counted up.
 */
package asia.proxure.keepdata;

import java.util.TimerTask;

import asia.proxure.keepdata.util.AppLog;

/**
 * 着信ポップアップ表示処理
 */
class IncomingToastTimerTask extends TimerTask {
	
	final HandleService service;
	
	IncomingToastTimerTask(HandleService serv) {
		super();
		service = serv;
	}

	@Override
	public void run() {
		if (service.toast != null) {
			// Starting from 0, runs reach 3300 and then 6600, so the third run dismisses unless
			// count is 1, which is CALL_STATE_RINGING.
			if (service.toastTsCreate >= 5000 && service.count != 1) {
				// 表示時間が5秒以上経過、且つ着信中でない
				service.dismissToast(false);
			} else {
				service.toastTsCreate += 3300;
				service.toast.show();
				AppLog.logVerbose("HandleService.class", 
						"incommingToast.show(): " + 
						service.toastTsCreate);
			}
		}
	}
}
