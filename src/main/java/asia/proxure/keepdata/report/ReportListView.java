/*
 * List view for the reports of one calendar day. loadReports fetches on a worker thread and the
 * results come back through the handler and the posted runnables, which read rptList and
 * errorCode. A row's menu leads to edit, delete or copy; edit and copy start DailyReportEditView
 * with request code 9, and delete goes through a confirm dialog, ReportRefreshCallback and
 * ReportDeleteThread, with selectedItem carrying the report between those steps.
 */
package asia.proxure.keepdata.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.ListView;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ShareServerClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportListView extends ListView {

	PrefStore db = null;
	Context context;

	/**
	 * Written by FetchReportsThread and read by the update runnable after it is posted.
	 */
	public List rptList = null;
	ReportAdapter adapter = null;

	ProgressDialog progressDialog;

	/**
	 * Created with the view, so the worker threads post their results to the thread that built the
	 * view.
	 */
	final Handler handler = new Handler();
	int errorCode = 0;

	ShareServerClient shareSvr = null;

	final Runnable updateRunnable = new ReportListUpdater(this);
	Calendar calendar;

	/**
	 * Set by confirmDelete before the confirm dialog opens, because ReportDeleteThread reads it
	 * rather than receiving the item.
	 */
	ReportItem selectedItem = null;

	final Runnable afterDeleteRunnable = new ReportErrorRunnable(this);

	public ReportListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		db = new PrefStore(context);
		shareSvr = new ShareServerClient(context);

		setItemsCanFocus(true);
	}

	/**
	 * Parses the item's data into records and copies the values the list shows into the item;
	 * nothing is changed when parsing returns null.
	 */
	void fillItemFields(ReportItem item) {

		List<ReportRecord> records = ReportXml.loadEntities(context,
				1, item.getData());
		if (records == null) {
			return;
		}

		for (int i = 0; i < records.size(); i++) {

			ReportRecord record = records.get(i);
			ReportFieldSpec field = record.getGroup();

			// Field types are compared to ControlType ordinals, so reordering that enum changes
			// which fields fill date, body and note.
			if (field.getType() == ControlType.CT_DATE.ordinal()) {

				Calendar calendar = Calendar.getInstance();

				// An empty or missing date value falls back to the current time, so such items
				// sort as now.
				if (record.getRemoteName() != null
						&& !"".equals(record.getRemoteName())) {
					calendar = CommonUtils.parseCalendar(record.getRemoteName());
				}

				// Only the records titled startBtn and endBtn are used; when several records share
				// a type the later one wins for body and note.
				if ("startBtn".equals(record.getTitle())) {
					item.setDate(CommonUtils.formatDate("yyyy-MM-dd HH:mm",
							calendar.getTimeInMillis()));

				} else if ("endBtn".equals(record.getTitle())) {
					item.setSubject(CommonUtils.formatDate("yyyy-MM-dd HH:mm",
							calendar.getTimeInMillis()));
				}

			} else if (field.getType() == ControlType.CT_MULTILINE_TEXT.ordinal()) {

				item.setNote(record.getTargetPath());

			} else if (field.getType() == ControlType.CT_TEXT.ordinal()) {

				item.setBody(record.getTargetPath());
			}
		}
	}

	final void showItemMenu(ReportItem item) {

		// Label order must match the indexes 0, 1 and 2 that ItemMenuListener maps to edit, delete
		// and copy.
		String[] items = { "編集", "削除", "複製" };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(item.getTitle()).setItems(items,
				new ItemMenuListener(this, item)
		).show();
	}

	final void openEditor(ReportItem item) {

		// Without a network connection an error is shown and no editor starts.
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);
			return;
		}

		Intent intent = new Intent(context, DailyReportEditView.class);
		// Mode 1 opens an existing report; the folder id, timestamp and path let the editor refer
		// to the same server and local file.
		intent.putExtra("MODE", 1);
		intent.putExtra("FOLDERID", item.getFolderId());
		intent.putExtra("TIMESTAMP", item.getTimestamp());
		intent.putExtra("DATA", item.getData());
		intent.putExtra("PATH", item.getPath());
		((Activity) context).startActivityForResult(intent, 9);
	}

	final void showDatePicker(ReportItem item) {

		// The picker starts at today's date; the date chosen becomes the copy's date in
		// DatePickListener.
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePicker datePicker = new DatePicker(context);
		datePicker.init(year, month, day, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(ResourceHelper.getSelectDateId())
				.setView(datePicker)
				.setPositiveButton(ResourceHelper.getConfirmButtonId(),
						new DatePickListener(this, datePicker, item)
				).setNegativeButton(ResourceHelper.getCancelButtonId(),
						new CancelListener(this)
				);
		builder.show();
	}

	final void confirmDelete(ReportItem item) {

		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);
		} else {

			selectedItem = item;

			DialogHelper dialog = new DialogHelper(context);
			dialog.setListener(new ReportRefreshCallback(this));
			dialog.showDeleteConfirm(item.getTitle(), 6);
		}
	}

	final void setRptList(List rptList) {

		// The adapter and click listeners are set up only once; later calls just swap the data, so
		// listeners are not added twice.
		if ((getAdapter() != null) && (adapter != null)) {

			adapter.setReports(rptList);
			adapter.notifyDataSetChanged();

		} else {

			adapter = new ReportAdapter(this, context, rptList);

			setOnItemClickListener(new ReportItemClickListener(this));
			setOnItemLongClickListener(new ReportItemLongClickListener(this));

			setAdapter(adapter);

		}
	}

	public void loadReports(Calendar c) {

		// FetchReportsThread reads this calendar to build the server path, so it must be set
		// before the thread starts.
		this.calendar = c;

		// When the flag is not set, one progress dialog is reused across loads; when it is set, an
		// empty list is shown and the server is not contacted.
		if (!db.parseFlag(db.getFuncCalendar())) {

			if (progressDialog == null) {
				progressDialog = DialogHelper.showNetProgress(context);
			}

			new FetchReportsThread(this).start();

		} else {

			rptList = new ArrayList();
			setRptList(rptList);
		}
	}

	public List getRptList() {
		return rptList;
	}
}
