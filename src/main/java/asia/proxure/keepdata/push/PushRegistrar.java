/*
 * Saves a notification mode to preferences, then works on a low-priority background thread. Mode
 * "0" unregisters from the share server; any other mode registers the stored push token. start
 * records the mode before launching the thread, and run reads it there. Any exception is printed
 * and dropped.
 */
package asia.proxure.keepdata.push;

import android.content.Context;

import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.ShareServerClient;

/** プッシュを更新するヘルパクラス。別スレッドにして呼びだす
 * 
 */
public class PushRegistrar implements Runnable {

	private Context context = null;

	private PrefStore settings = null;

    private String mode = "";
	private volatile Thread worker;

	public PushRegistrar(Context context) {
		this.context = context;
		this.settings = new PrefStore(this.context);
	}

	public synchronized void start(String mode) {
        this.mode = mode;
		this.settings.setFuncNotification(this.mode);
		worker = new Thread(this);
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}

	public void run() {
		String token = settings.getPushToken();
		try {
			ShareServerClient ssc = new ShareServerClient(context);
            // The mode is compared with equals, so a null mode takes the register branch.
            if ("0".equals(mode)) {
                ssc.unregister(false);
            } else {
                ssc.registerToken(token);
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
