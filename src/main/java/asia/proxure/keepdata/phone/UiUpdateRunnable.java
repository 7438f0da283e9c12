package asia.proxure.keepdata.phone;

/**
 * Posted after a name lookup: shows the found name and stores it for the call.
 */
class UiUpdateRunnable implements Runnable {

	final PbIncomingActivity activity;

	UiUpdateRunnable(PbIncomingActivity holder) {
		this.activity = holder;
	}

	@Override
	public void run() {
		// It updates views, so it must be posted to the UI thread.
		this.activity.applyEnteredNumber();
	}
}
