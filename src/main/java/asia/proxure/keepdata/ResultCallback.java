/*
 * Callback through which FileMoveHelper hands back a finished operation's ShareState.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareState;

public interface ResultCallback {
	public abstract void onResult(ShareState shareResult);
}
