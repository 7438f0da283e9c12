package asia.proxure.keepdata.phone;

/**
 * Sends the entry to the server: a new entry (mode 0) with POST, an existing one with PUT.
 */
class PbEditSaveThread extends Thread {

	final PbEditActivity activity;

	PbEditSaveThread(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void run() {
		// Returns a status that PbEditRefreshRunnable reads: 0 for success, otherwise an error
		// code.
		this.activity.pendingCount = this.activity.requestHandler.savePhoneBookEntry(
				this.activity.pbData, this.activity.openMode != 0);
		this.activity.uiHandler.post(this.activity.saveRunnable);
	}
}
