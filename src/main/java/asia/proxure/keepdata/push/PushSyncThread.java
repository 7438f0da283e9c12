/*
 * Background thread that reads the current push token from preferences and registers it with the
 * share server. ForegroundHandler starts it when the app comes to the front.
 */
package asia.proxure.keepdata.push;

import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.ShareServerClient;

class PushSyncThread extends Thread {

	final ForegroundHandler handler;
	private final ShareServerClient server;
	private final PrefStore settings;

	PushSyncThread(ForegroundHandler h, ShareServerClient s, PrefStore p) {
		handler = h;
		server = s;
		settings = p;
	}

	public void run() {
		server.registerToken(settings.getPushToken());
	}
}
