/*
 * Callback that receives a ShareState; it has the same shape as ResultCallback.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareState;

public interface ResultListener3 {
	public abstract void onResult(ShareState shareResult);
}
