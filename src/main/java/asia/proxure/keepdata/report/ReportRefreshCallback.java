/*
 * Runs after the delete is confirmed: it shows the network progress dialog if none is showing and
 * starts ReportDeleteThread, which deletes owner.selectedItem. The button type is not used.
 */
package asia.proxure.keepdata.report;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.PageSelectListener2;

class ReportRefreshCallback implements PageSelectListener2 {
	final ReportListView owner;

	ReportRefreshCallback(ReportListView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int btnType) {

		if (owner.progressDialog == null) {
			owner.progressDialog = DialogHelper.showNetProgress(owner.context);
		}

		new ReportDeleteThread(owner).start();
	}
}
