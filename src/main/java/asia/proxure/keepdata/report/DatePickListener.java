/*
 * Confirm-button handler for the copy-to-date picker in the report list.
 */
package asia.proxure.keepdata.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;

import asia.proxure.keepdata.util.CommonUtils;

/**
 * Builds a yyyy/MM/dd date from the picker and opens the editor in mode 3 with the source report's
 * data.
 */
class DatePickListener implements DialogInterface.OnClickListener {
	private final DatePicker datePicker;
	private final ReportItem item;
	final ReportListView owner;

	DatePickListener(ReportListView owner, DatePicker datePicker, ReportItem item) {
		this.owner = owner;
		this.datePicker = datePicker;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		int year = datePicker.getYear();
		// DatePicker months are 0-based, so index 0 becomes "01"; year and day are padded so the
		// string always has the fixed slash-separated layout.
		String month = CommonUtils.formatTwoDigits(datePicker.getMonth() + 1);
		String day = CommonUtils.formatTwoDigits(datePicker.getDayOfMonth());
		String date = CommonUtils.formatFourDigits(year) + "/" + month
				+ "/" + day;

		// Uses the same request code 9 as ReportListView.openEditor, so the caller's result
		// handling treats a copy and an edit alike.
		Intent intent = new Intent(owner.context, DailyReportEditView.class);
		intent.putExtra("MODE", 3);
		intent.putExtra("DATE", date);
		intent.putExtra("DATA", item.getData());

		((Activity) owner.context).startActivityForResult(intent, 9);
	}
}
