/*
 * Callback pair signalled when the phone SDK starts and stops.
 */
package asia.proxure.keepdata;

public interface PhoneEventListener {

	/**
	 * SDK開始イベント
	 */
	void onPhoneStart();
	
	/**
	 * SDK終了イベント
	 */
	void onPhoneStop();

}
