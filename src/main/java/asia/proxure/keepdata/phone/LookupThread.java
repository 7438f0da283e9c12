package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.shareserver.PhoneBookItem;
import asia.proxure.shareserver.ShareServerClient;

/**
 * Background thread responsible for resolving a dialed number to a contact name via ShareServer.
 * It consults the extension directory first and falls back to the phonebook endpoint when required.
 */
class LookupThread extends Thread {

	final PbIncomingActivity activity;

	private String number = "";

	public LookupThread(PbIncomingActivity holder, String number) {
		this.activity = holder;
		this.number = number;
	}

	@Override
	public void run() {
		// Runs off the UI thread; contactName is cleared first so a failed lookup leaves it empty.
		AppEnvironment environment = new AppEnvironment(activity);
		String sanitizedNumber = environment.stripBasePath(number);
		ShareServerClient client = new ShareServerClient(activity);
		activity.contactName = "";
		PhoneBookItem result = client.fetchPhoneBookName(sanitizedNumber, "extension");
		// A sequence of 404 means no extension match, so the phonebook endpoint is tried next;
		// only a sequence of 0 counts as a found name.
		if (result.getSequence() == 404) {
			result = client.fetchPhoneBookName(sanitizedNumber, "phonebook");
		}
		if (result.getSequence() == 0) {
			activity.contactName = result.getFullName();
		}
		// The update is always posted, even when no name was found.
		activity.handler.post(activity.uiUpdateRunnable);
	}
}
