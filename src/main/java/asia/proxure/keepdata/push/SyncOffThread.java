/*
 * Background thread, started by ForegroundHandler when the user is not signed in, that unregisters
 * from the share server.
 */
package asia.proxure.keepdata.push;

import asia.proxure.shareserver.ShareServerClient;

class SyncOffThread extends Thread {

	final ForegroundHandler handler;
	private final ShareServerClient server;

	SyncOffThread(ForegroundHandler h, ShareServerClient s) {
		handler = h;
		server = s;
	}

	public void run() {
		server.unregister(false);
	}
}
