/*
 * Forwards SDK start and stop events to the static HandleService.phoneSdk as network connected and
 * network lost; phoneSdk must be non-null when either event fires.
 */
package asia.proxure.keepdata;

/**
 * SDKのイベントリスナーオブジェクト
 * 
 */
class PhoneEventRelay implements PhoneEventListener {
	
	final HandleService service;
	
	PhoneEventRelay(HandleService serv) {
		service = serv;
	}

	/**
	 * SDK開始イベント
	 */
	@Override
	public void onPhoneStart() {
		HandleService.phoneSdk.onNetworkConnected();
	}

	/**
	 * SDK終了イベント
	 */
	@Override
	public void onPhoneStop() {
		HandleService.phoneSdk.onNetworkLost();
	}

}
