package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.PageSelectListener2;

/**
 * OK in the delete dialog deletes the entry on the server; saveRunnable then closes the editor or
 * shows the error.
 */
class PbEditLoadCallback implements PageSelectListener2 {

	final PbEditActivity activity;

	PbEditLoadCallback(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void onPageSelected(int which) {
		// A dialog that is still open is reused instead of stacking a second one.
		if (this.activity.progressDialog == null) {
			this.activity.progressDialog = DialogHelper.showNetProgress(this.activity);
		}
		new Thread() {
			@Override
			public void run() {
				// The chosen button is not used. The status it returns is read by saveRunnable: 0
				// closes the editor, anything else is shown as an error.
				activity.pendingCount = activity.requestHandler.deleteResource(
						activity.pbData.getKeyId(), "PHONEBOOK");
				activity.uiHandler.post(activity.saveRunnable);
			}
		}.start();
	}
}
