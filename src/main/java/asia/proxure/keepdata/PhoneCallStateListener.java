/*
 * Phone state listener for the handle service that records every call state in service.count and
 * reacts further only when a number is present and login mode is 0. On ringing it starts a new
 * currentPbItem holding the number, registers the service's toast handler except for the two
 * excluded carrier types, and adds a CALLIN call history entry unless the call-log flag is set.
 * Off-hook and idle both unregister the handler and dismiss the toast for the same carriers.
 */
package asia.proxure.keepdata;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.shareserver.PhoneBookItem;

/**
 * 携帯の着信イベントを処理する
 * 
 */
class PhoneCallStateListener extends PhoneStateListener {

	final HandleService service;

	PhoneCallStateListener(HandleService serv) {
		service = serv;
	}

	/**
	 * 携帯電話の着信イベントを処理する。
	 * @see PhoneStateListener#onCallStateChanged(int, String)
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Stored before any early return, so IncomingToastTimerTask sees the latest state even for
		// events without a number.
		service.count = state;

		// Only an empty number ends here; a null number passes this check.
		if ("".equals(incomingNumber) == true) {
			AppLog.logDebug("HandleService.class", "PhoneStateListener : " +
					 "TelNumber:" + incomingNumber);
			return;
		}

		if (service.settings.getLoginMode() != 0) {
			AppLog.logDebug("HandleService.class", "loginMode:" +
					service.settings.getLoginMode());
			return;
		}

		AppLog.setLogBuffer(new StringBuffer());

		switch(state) {
		case TelephonyManager.CALL_STATE_RINGING:
			AppLog.logError("HandleService.class", "CallState:" +
					state + "(CALL_STATE_RINGING)");
			AppLog.appendLog(CommonUtils.getFormattedNow("") +
					"\nPhoneStateListener : " +
					"CallState:" + state + "(CALL_STATE_RINGING) \n");
			AppLog.appendLog("PhoneStateListener : " +
					"TelNumber:" + incomingNumber + "\n");

			/* 着信番号を保持する */
			service.currentPbItem = new PhoneBookItem();
			// IncomingCallLookupThread reads the number from this item and later replaces the
			// item.
			service.currentPbItem.setPhoneNumber1(incomingNumber);
			if ((CarrierSettings.carrier == ServerType.INET) ||
					(CarrierSettings.carrier == ServerType.DENSAN)) {
				/* INET・DENSANでは何もしない */
			} else {
				/* 着信時のコールバックハンドラーを設定する */
				HandlerRegistry.setMessageHandler(service.toastHandler);
			}
			if (service.settings.parseFlag(service.settings.getFuncCallLog()) != true) {
				/* 着信履歴をDBに追加する */
				AppLog.logError("HandleService.class", "Add log to DB: " +
						incomingNumber + "(APPTYPE_CALLIN)");
				AppLog.appendLog(CommonUtils.getFormattedNow("") +
						"\nPhoneStateListener : " +
						"Add log to DB: " +
						incomingNumber + "(APPTYPE_CALLIN)");
				AppLog.flushLog();
				new StorageManager(service)
					.addCallHistory(incomingNumber, "", "CALLIN");
			}
			break;

		default:
			// Default covers both off-hook and idle, and any state other than off-hook is logged
			// as idle.
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				AppLog.logError("HandleService.class", "CallState:" +
						state + "(CALL_STATE_OFFHOOK)");
				AppLog.appendLog(CommonUtils.getFormattedNow("") +
						"\nPhoneStateListener : " +
						"CallState:" + state + "(CALL_STATE_OFFHOOK)");
			} else {
				AppLog.logError("HandleService.class", "CallState:" +
						state + "(CALL_STATE_IDLE)");
				AppLog.appendLog(CommonUtils.getFormattedNow("") +
						"\nPhoneStateListener : " +
						"CallState:" + state + "(CALL_STATE_IDLE)");
			}
			AppLog.flushLog();
			if ((CarrierSettings.carrier == ServerType.INET) ||
					(CarrierSettings.carrier == ServerType.DENSAN)) {
				/* INET・DENSANでは何もしない */
			} else {
				/* 着信時のコールバックハンドラーを解除する */
				HandlerRegistry.setMessageHandler(null);
				
				// The argument here is true, unlike the false passed by the timer task when
				// display time runs out.
				service.dismissToast(true);
			}
			break;
		}
	}
}
