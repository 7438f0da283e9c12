package asia.proxure.keepdata.phone;

/**
 * Runnable used to refresh the displayed phone number and name.
 */
class RefreshRunnable implements Runnable {

	final PbIncomingActivity activity;

	RefreshRunnable(PbIncomingActivity holder) {
		activity = holder;
	}

	@Override
	public void run() {
		activity.applyEnteredNumber();
	}
}
