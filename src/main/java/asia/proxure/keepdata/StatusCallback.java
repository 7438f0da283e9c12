/*
 * Single-method callback that receives an integer status code.
 */
package asia.proxure.keepdata;

public interface StatusCallback {
	void onStatus(int code);
}
