/*
 * Runnable that dismisses and clears the list view's progress dialog if one is open, then shows
 * the default error text as a long toast only when errorCode is nonzero.
 */
package asia.proxure.keepdata.report;

import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;

class ReportErrorRunnable implements Runnable {
	final ReportListView listView;
	ReportErrorRunnable(ReportListView listView) {
		this.listView = listView;
	}
	
	public void run() {
		if (listView.progressDialog != null) {
			listView.progressDialog.dismiss();
			listView.progressDialog = null;
		}
		
		if (listView.errorCode != 0) {
			Toast.makeText(listView.context, ResourceHelper.getDefaultErrorId(), Toast.LENGTH_LONG).show();
		}		
		
	}

}
