/*
 * Handles the date picker's cancel button and does nothing; the dialog closes itself when the
 * button is pressed.
 */
package asia.proxure.keepdata.report;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final ReportListView owner;

	CancelListener(ReportListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
