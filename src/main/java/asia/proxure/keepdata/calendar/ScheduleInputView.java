/*
 * Activity for creating, editing or viewing one CalendarEvent passed in the intent extras.
 * onCreate reads the mode and event, binds the views, fills them, and wires the listener classes
 * that share this activity's package-private fields. The time buttons open showDateTimePicker, and
 * DateTimeConfirmListener and AllDayCheckListener write into startTime and endTime. saveSchedule
 * checks the input, copies it back into schedule as zero-padded strings, shows a progress dialog
 * and starts ScheduleSaveThread; ScheduleInputFinisher, held as refreshRunnable, then either
 * finishes or shows resultCode. The back key and Cancel go through cancelInput, which asks before
 * dropping edits.
 */
package asia.proxure.keepdata.calendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.ShareOperationController;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CalendarEvent;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.Calendar;
import java.util.List;

import jp.co.nsw.appnow.R;

public class ScheduleInputView extends BaseActivity {

	/** 画面モード 0:新規登録 2:編集 3:他ユーザーの予定 4:参照のみ */
	int openMode = 0;

	/** 編集対象のスケジュール */
	CalendarEvent schedule = null;

	/** 編集対象のスケジュールのもともとの開始日 */
	Calendar baseStart = null;

	/**
	 * Working copy of the start, changed by the picker and all-day listeners; saveSchedule writes
	 * it back into schedule only when saving.
	 */
	Calendar startTime = null;

	/**
	 * Working copy of the end, kept in step with startTime by DateTimeConfirmListener and
	 * AllDayCheckListener.
	 */
	Calendar endTime = null;

	/**
	 * Kept so onConfigurationChanged can dismiss the open picker dialog.
	 */
	private AlertDialog dateTimeDialog = null;

	Button startTimeButton;

	Button endTimeButton;

	private CheckBox allDayCheck;

	private EditText eventEdit;

	private EditText placeEdit;

	private Spinner rangeSpinner;

	Spinner busyo1Spinner;

	Spinner busyo2Spinner;

	Spinner busyo3Spinner;

	/** 編集権限チェックボックス */
	CheckBox shareCheck;

	private Button okButton;

	private Button cancelButton;

	/**
	 * Replaced each time showDateTimePicker inflates a new dialog; DateTimeConfirmListener reads
	 * whichever pickers were inflated last.
	 */
	DatePicker datePicker;

	TimePicker timePicker;

	/**
	 * Entries are cast to CommFolderStatusHDP; spinner position p maps to entry p-1 because
	 * position 0 means no department.
	 */
	List busyoList;

	/**
	 * Baseline selections that hasChanges compares against the three department spinners.
	 */
	int busyo1Position = 0;

	int busyo2Position = 0;

	int busyo3Position = 0;

	/**
	 * Edit-permission state captured in onCreate, so hasChanges can tell whether the user toggled
	 * shareCheck.
	 */
	private boolean shareChecked = true;

	private TextView shareRangeText;

	ProgressDialog progressDialog = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity.
	 */
	final Handler handler = new Handler();

	/**
	 * Result of the save; ScheduleInputFinisher treats 0 as success and passes any other value to
	 * showErrorCode.
	 */
	int resultCode = 0;

	final Runnable refreshRunnable = new ScheduleInputFinisher(this);

	/**
	 * Shared by both text fields so they gain focus only after being touched.
	 */
	private View.OnTouchListener touchListener = new FocusOnTouchListener(this);


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The picker layout's orientation is set only when the dialog is built, so it is dropped
		// on rotation and must be reopened.
		if (dateTimeDialog != null) {
			dateTimeDialog.dismiss();
			dateTimeDialog = null;
		}
	}

	/**
	 * Builds a fresh dialog on each call and seeds both pickers from dateTime; which picks the
	 * title and tells DateTimeConfirmListener whether to update the start or the end.
	 */
	final void showDateTimePicker(Calendar dateTime, int which) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View dateTimePickerView = factory.inflate(R.layout.datetimepicker, null);

		LinearLayout orientationLayout = (LinearLayout) dateTimePickerView.findViewById(R.id.llDateTime);
		// Landscape puts the date and time pickers side by side; portrait stacks them.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			orientationLayout.setOrientation(LinearLayout.VERTICAL);
		}

		datePicker = (DatePicker) dateTimePickerView.findViewById(R.id.DatePicker);
		datePicker.init(dateTime.get(Calendar.YEAR),
				dateTime.get(Calendar.MONTH),
				dateTime.get(Calendar.DATE),
				null);
		timePicker = (TimePicker) dateTimePickerView.findViewById(R.id.TimePicker);
		// 24-hour mode lets the hour map straight onto HOUR_OF_DAY.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(dateTime.get(Calendar.MINUTE));

		AlertDialog.Builder dateTimeDialogBuilder = new AlertDialog.Builder(this);
		dateTimeDialogBuilder.setIcon(R.drawable.titleicon);
		dateTimeDialogBuilder.setTitle((which == R.id.btnStartTime) ?
				R.string.sch_input_time : R.string.sch_input_end_time);
		dateTimeDialogBuilder.setView(dateTimePickerView);
		dateTimeDialogBuilder.setPositiveButton(R.string.btn_com_ok, new DateTimeConfirmListener(this, which));
		// A null listener makes Cancel just close the dialog and leaves startTime and endTime
		// untouched.
		dateTimeDialogBuilder.setNegativeButton(R.string.btn_com_cancel, null);
		// Not cancelable, so the back key and outside touches cannot dismiss it; only the two
		// buttons can.
		dateTimeDialogBuilder.setCancelable(false);
		dateTimeDialog = dateTimeDialogBuilder.create();
		dateTimeDialog.show();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.scheduleinput);
		ActionBarHelper headerBar = new ActionBarHelper(window);
		headerBar.setTitleRes(R.string.sch_input_title, false);
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// OPEN_MODE takes the values listed on openMode; 3 and 4 add the owner's user info to
			// the header.
			openMode = extras.getInt("OPEN_MODE");
			schedule = (CalendarEvent) extras.getSerializable("SCH_DATA");
			baseStart = schedule.getStartCalendar();
			String headerTitle = getString(R.string.sch_input_title);
			if(openMode == 3) {
				headerTitle = headerTitle  + " " + getString(R.string.input_otheruser) + schedule.getUserInfos();
			} else if(openMode == 4) {
				headerTitle = getString(R.string.input_readonly) + schedule.getUserInfos();
			}
			headerBar.setTitle(headerTitle);
		}

		if("".equals(CarrierSettings.getFontName())) {
			return;
		}

		bindViews();
		// Existing events fill the form from schedule; a new event instead gets default times
		// written into schedule first.
		if(openMode != 0) {
			allDayCheck.setChecked(schedule.isAllDay());
			eventEdit.setText(schedule.getEventDetail());
			placeEdit.setText(schedule.getPosition());
			shareRangeText.setText(schedule.getShareTarget4());
		} else {
			// New-event defaults keep the start hour with minute 0 and end one hour later on the
			// same day; for example, start hour 9 gives end hour "10", while start hour 23 keeps
			// end hour "23", so start and end match.
			Calendar startTime = schedule.getStartCalendar();
			schedule.setStartYear(CommonUtils.formatFourDigits(startTime.get(Calendar.YEAR)));
			schedule.setStartMonth(CommonUtils.formatTwoDigits(startTime.get(Calendar.MONTH) + 1));
			schedule.setStartDay(CommonUtils.formatTwoDigits(startTime.get(Calendar.DATE)));
			schedule.setBeginHour(CommonUtils.formatTwoDigits(startTime.get(Calendar.HOUR_OF_DAY)));
			schedule.setBeginMin("0");

			schedule.setEndYear(schedule.getStartYear());
			schedule.setEndMonth(schedule.getStartMonth());
			schedule.setEndDay(schedule.getStartDay());
			if(Integer.valueOf(schedule.getBeginHour()).intValue() < 23) {
				schedule.setEndHour(CommonUtils.formatTwoDigits(startTime.get(Calendar.HOUR_OF_DAY) + 1));
			} else {
				schedule.setEndHour(schedule.getBeginHour());
			}
			schedule.setEndMin("0");
		}

		// Must follow bindViews, because it enables and hides the views bound there.
		applyModeState();

		startTime = schedule.getStartCalendar();
		startTimeButton.setText(CommonUtils.formatDate("yyyy/MM/dd HH:mm", startTime.getTimeInMillis()));
		// The click listeners pass the current startTime and endTime fields to the picker, so
		// these fields must be set before any tap.
		startTimeButton.setOnClickListener(new StartTimeClickListener(this));

		endTime = schedule.getEndCalendar();
		endTimeButton.setText(CommonUtils.formatDate("yyyy/MM/dd HH:mm", endTime.getTimeInMillis()));
		endTimeButton.setOnClickListener(new EndTimeClickListener(this));

		allDayCheck.setOnCheckedChangeListener(new AllDayCheckListener(this));

		String[] itemStrings = {ResourceHelper.getShareRangeLabel(this, "0"),
				ResourceHelper.getShareRangeLabel(this, "1"),
				ResourceHelper.getShareRangeLabel(this, "2") };


		ArrayAdapter<String> rangeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemStrings);
		rangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rangeSpinner.setAdapter(rangeAdapter);
		// The share range string "0" to "2" is used directly as the spinner index, matching the
		// three labels built above.
		rangeSpinner.setSelection(Integer.valueOf(schedule.getShareRange()).intValue());

		LinearLayout busyoLayout = (LinearLayout) findViewById(R.id.llBusyo);
		// ScheduleSpinnerListener receives the department layout so the range selection can change
		// it.
		rangeSpinner.setOnItemSelectedListener(
				new ScheduleSpinnerListener(this, busyoLayout));

		shareCheck.setChecked(schedule.isEditPermitted());
		shareChecked = schedule.isEditPermitted();
		// The edit-permission checkbox is hidden for range "0", which is also why hasChanges
		// ignores it there.
		if("0".equals(schedule.getShareRange())) {
			shareCheck.setVisibility(View.GONE);
		} else {
			shareCheck.setVisibility(View.VISIBLE);
		}

		okButton.setOnClickListener(new InputSaveClickListener(this));
		cancelButton.setOnClickListener(new InputCancelClickListener(this));

		if(openMode == 0 || openMode == 2
				|| openMode == 4 || openMode == 3) {
			// FolderListCallback receives the folder list that fills the department spinners.
			loadBusyoList();
		}
	}

	/**
	 * Position 0 or a list not yet loaded gives ""; otherwise the folder id of entry position-1 is
	 * used, so position 2 reads entry 1.
	 */
	private String getBusyoName(int selectedPosition) {
		return selectedPosition == 0 ? "" : (busyoList == null ? "" :
			((CommFolderStatusHDP) busyoList.get(selectedPosition -1)).getFolderId());
	}

	private void bindViews() {
		startTimeButton = (Button) findViewById(R.id.btnStartTime);
		endTimeButton = (Button) findViewById(R.id.btnEndTime);
		allDayCheck = (CheckBox) findViewById(R.id.ckAllday);
		eventEdit = (EditText) findViewById(R.id.etEvent);
		// The text fields start non-focusable; FocusOnTouchListener turns focus on at the first
		// touch.
		eventEdit.setFocusable(false);
		eventEdit.setOnTouchListener(touchListener);
		placeEdit = (EditText) findViewById(R.id.etPlace);
		placeEdit.setFocusable(false);
		placeEdit.setOnTouchListener(touchListener);
		rangeSpinner = (Spinner) findViewById(R.id.spinnerRange);
		busyo1Spinner = (Spinner) findViewById(R.id.spinnerBusyo1);
		busyo2Spinner = (Spinner) findViewById(R.id.spinnerBusyo2);
		busyo3Spinner = (Spinner) findViewById(R.id.spinnerBusyo3);
		shareRangeText = (TextView) findViewById(R.id.shareRangeDetail);
		shareCheck = (CheckBox) findViewById(R.id.ckShare);
		okButton = (Button) findViewById(R.id.btnOK);
		cancelButton = (Button) findViewById(R.id.btnCancel);
	}

	private void applyModeState() {
		if(schedule.isAllDay()) {
			startTimeButton.setEnabled(false);
			endTimeButton.setEnabled(false);
		}

		// Modes 3 and 4 show the stored range as text in place of the spinner and lock the
		// edit-permission box.
		if (openMode == 3 || openMode == 4) {
			rangeSpinner.setEnabled(false);
			rangeSpinner.setVisibility(View.GONE);
			shareRangeText.setVisibility(View.VISIBLE);
			shareCheck.setEnabled(false);
		} else {
			shareRangeText.setVisibility(View.GONE);
		}

		// Mode 4 is view-only: OK and every time and text input are disabled.
		if(openMode == 4) {
			okButton.setEnabled(false);
			startTimeButton.setEnabled(false);
			endTimeButton.setEnabled(false);
			allDayCheck.setEnabled(false);
			eventEdit.setEnabled(false);
			eventEdit.setFocusable(false);
			placeEdit.setEnabled(false);
			placeEdit.setFocusable(false);
		}
	}

	private void loadBusyoList() {
		ShareOperationController helper = new ShareOperationController(this);
		helper.loadFolderList();
		helper.setResultListener(new FolderListCallback(this));
	}

	final void saveSchedule() {
		if(!DialogHelper.isNetworkConnected(this)) {
			//ネットワークにつながっていない場合
			DialogHelper.showNetworkError(this);
			return;
		}
		// An all-day event skips the order check, because AllDayCheckListener already pinned it to
		// 00:00 and 23:59.
		if (allDayCheck.isChecked()) {
			// 終日チェックOn
		} else if (startTime.compareTo(endTime) > 0) {
			// 開始日時 > 終了日時 エラー
			Toast.makeText(this, R.string.sch_input_date_error, Toast.LENGTH_LONG).show();
			return;
		}

		// Calendar months are 0-based, hence the +1; for example MONTH 0 is stored as "01".
		schedule.setStartYear(CommonUtils.formatFourDigits(startTime.get(Calendar.YEAR)));
		schedule.setStartMonth(CommonUtils.formatTwoDigits(startTime.get(Calendar.MONTH) + 1));
		schedule.setStartDay(CommonUtils.formatTwoDigits(startTime.get(Calendar.DATE)));
		schedule.setBeginHour(CommonUtils.formatTwoDigits(startTime.get(Calendar.HOUR_OF_DAY)));
		schedule.setBeginMin(CommonUtils.formatTwoDigits(startTime.get(Calendar.MINUTE)));

		schedule.setEndYear(CommonUtils.formatFourDigits(endTime.get(Calendar.YEAR)));
		schedule.setEndMonth(CommonUtils.formatTwoDigits(endTime.get(Calendar.MONTH) + 1));
		schedule.setEndDay(CommonUtils.formatTwoDigits(endTime.get(Calendar.DATE)));
		schedule.setEndHour(CommonUtils.formatTwoDigits(endTime.get(Calendar.HOUR_OF_DAY)));
		schedule.setEndMin(CommonUtils.formatTwoDigits(endTime.get(Calendar.MINUTE)));

		schedule.setAllDayFlag(allDayCheck.isChecked() ? "1" : "0");

		String eventDetail = eventEdit.getText().toString();
		if("".equals(eventDetail)) {
			//予定が未入力の場合はエラー
			Toast.makeText(this, R.string.sch_event_error, Toast.LENGTH_LONG).show();
			return;
		} else {
			schedule.setEventDetail(eventDetail);
		}

		schedule.setPosition(placeEdit.getText().toString());

		// Share settings are only written for modes 0 and 2; in the other modes schedule keeps its
		// loaded values.
		if(openMode == 0 || openMode == 2) {
			String shareRange = String.valueOf(rangeSpinner.getSelectedItemPosition());
			// Range "1" needs at least one department spinner off position 0.
			if("1".equals(shareRange)) {
				if(busyo1Spinner.getSelectedItemPosition() == 0
						&& busyo2Spinner.getSelectedItemPosition() == 0
						&& busyo3Spinner.getSelectedItemPosition() == 0) {
					// 部署共有が選択されたのに、部署が未選択
					Toast.makeText(this, R.string.sch_input_busyo_error, Toast.LENGTH_LONG).show();
					return;
				}
			}
			schedule.setShareRange(shareRange);
			schedule.setShareTarget1(getBusyoName(busyo1Spinner.getSelectedItemPosition()));
			schedule.setShareTarget2(getBusyoName(busyo2Spinner.getSelectedItemPosition()));
			schedule.setShareTarget3(getBusyoName(busyo3Spinner.getSelectedItemPosition()));
		}

		schedule.setEditPermission(shareCheck.isChecked() ? "1" : "0");

		// An existing progress dialog is reused, so a repeated tap does not stack dialogs.
		if(progressDialog == null) {
			progressDialog = DialogHelper.showNetProgress(this);
		}

		// ScheduleSaveThread does the network save off the UI thread; the outcome arrives through
		// resultCode and refreshRunnable.
		Thread saveThread = new ScheduleSaveThread(this);
		saveThread.start();
	}

	final void cancelInput() {
		if(openMode == 4) {
			setResult(RESULT_CANCELED);
			ActivityStack.pop(this.getClass().getSimpleName(), this);
		}

		// With edits present, the discard dialog's InputCancelListener does the cancel; without
		// edits, the screen cancels at once.
		if(hasChanges()) {
			DialogHelper confirmDlg = new DialogHelper(this);
			confirmDlg.setListener(new InputCancelListener(this));
			confirmDlg.showDisposeConfirm(5);
		} else {
			setResult(RESULT_CANCELED);
			ActivityStack.pop(this.getClass().getSimpleName(), this);
		}
	}

	private boolean hasChanges() {
		// Views are not bound when setup stopped early in onCreate.
		if (allDayCheck == null) {
			return false;
		}

		// 入力内容が元のスケジュールから変更されているか判定
		Calendar startDate = schedule.getStartCalendar();
		// Times are compared as the formatted button text, so only changes at minute precision
		// count. Share fields count only in modes 0 and 2, and the edit permission only when the
		// range is not 0.
		if(schedule.isAllDay() != allDayCheck.isChecked()
				|| !CommonUtils.formatDate("yyyy/MM/dd HH:mm", startDate.getTimeInMillis()).equals(startTimeButton.getText().toString())
				|| !CommonUtils.formatDate("yyyy/MM/dd HH:mm", schedule.getEndCalendar().getTimeInMillis()).equals(endTimeButton.getText().toString())
				|| !schedule.getPosition().equals(placeEdit.getText().toString())
				|| !schedule.getEventDetail().equals(eventEdit.getText().toString())
				|| ((openMode == 0 || openMode == 2) &&
						(!schedule.getShareRange().equals(String.valueOf(rangeSpinner.getSelectedItemPosition())) ||
								busyo1Position != busyo1Spinner.getSelectedItemPosition() ||
								busyo2Position != busyo2Spinner.getSelectedItemPosition() ||
								busyo3Position != busyo3Spinner.getSelectedItemPosition() ||
								(rangeSpinner.getSelectedItemPosition() != 0 &&
										shareChecked != shareCheck.isChecked())))
				) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back goes through cancelInput so unsaved edits get the discard prompt; other keys keep
		// their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelInput();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
