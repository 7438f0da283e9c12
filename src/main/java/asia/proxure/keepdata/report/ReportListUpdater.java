/*
 * Runnable that finishes a report-list load. A nonzero errorCode dismisses the progress dialog and
 * shows the code through DialogHelper. Otherwise it passes rptList to setRptList, and dismisses
 * the dialog only after that.
 */
package asia.proxure.keepdata.report;

import asia.proxure.keepdata.DialogHelper;

class ReportListUpdater implements Runnable {

	final ReportListView listView;
	ReportListUpdater(ReportListView listView) {
		this.listView = listView;
	}
	
	public void run() {
		if (listView.errorCode != 0) {
			if (listView.progressDialog != null) {
				listView.progressDialog.dismiss();
				listView.progressDialog = null;
			}
			
			DialogHelper helper = new DialogHelper(listView.context);
			helper.showErrorCode(listView.errorCode);
		}
		else {
			listView.setRptList(listView.rptList);
			
			if (listView.progressDialog != null) {
				listView.progressDialog.dismiss();
				listView.progressDialog = null;
			}
		}
	}

}
