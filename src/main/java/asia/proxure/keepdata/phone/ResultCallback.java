package asia.proxure.keepdata.phone;

/**
 * Simple callback notified when an action completes.
 */
public interface ResultCallback {
	void onComplete();
}
