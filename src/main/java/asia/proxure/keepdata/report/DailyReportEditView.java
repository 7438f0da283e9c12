/*
 * Builds a daily-report form at run time from the entries that ReportXml.loadEntities returns, in
 * one of four modes (0 new, 1 edit, 2 view, 3 new from existing data). onCreate resets the shared
 * static lists and creates the start and end DateTime holders, then buildForm creates one view per
 * entry. Where needed, loadDateFields fills in default times, and then saveSnapshot records every
 * widget's initial state before bindListeners wires the buttons, so these calls must run in that
 * order. Saving goes through validateInput, ReportXml.toXml and a path built from the start date,
 * then starts an UploadThread behind a progress dialog. Cancel, the menu's cancel item and the
 * back key all reach confirmDiscard, which asks for confirmation only when hasChanges finds a
 * difference from the snapshot.
 */
package asia.proxure.keepdata.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DailyReportEditView extends BaseActivity {
    /**
     * Static so that the static setAddressText can write to it without an instance. Each run of
     * buildForm replaces it with the address box of the newest form.
     */
    private static EditText addressEdit;
    private static Button fileButton;
    /**
     * Static address list that each onCreate replaces with a new empty list. In edit and view
     * modes buildForm fills it from the saved comma-separated text, and getAddresses hands out
     * this same list object.
     */
    static List addresses = null;
    int pickerFieldB;
    private List entries;
    ProgressDialog progressDialog;
    AppBean app;
    private String dateText;
    /**
     * The initial* fields hold the snapshot taken by saveSnapshot, and hasChanges compares the
     * live widgets against them.
     */
    private String initialStartTime;
    private String initialEndTime;
    private String initialAddressText;
    private String initialTextContent;
    private String initialMultilineContent;
    private boolean initialOptionOne;
    private boolean initialOptionTwo;
    /**
     * Attachments parsed from the saved entry. hasChanges compares this list with
     * SelectAttachedFileView.attachedFiles, which buildForm fills with the same FileInfo objects.
     */
    private List selectedFileList;
    RadioButton optionOne;
    RadioButton optionTwo;
    private Button startTimeButton;
    Button endTimeButton;
    private ImageButton pickButton;
    private EditText textEdit;
    private EditText multilineEdit;
    private Button saveButton;
    private Button cancelButton;
    /**
     * Months in startTime and endTime are 1-based, so every hand-off to Calendar.set or
     * DatePicker.init subtracts one.
     */
    DateTime startTime;
    DateTime endTime;
    // 日時選択ダイアログ用フィールド
    TimePicker timePicker;
    DatePicker datePicker;
    int pickerYear;
    int pickerMonth;
    int pickerDay;
    String tag = "DailyReportEditView";
    /**
     * Matched in onActivityResult to refresh the attachment count on the file button.
     */
    private final int requestCode = 1;
    /**
     * Kept so that onConfigurationChanged can close a picker that is still open.
     */
    private AlertDialog pickerDialog = null;
    // 0=新規, 1=編集, 2=閲覧, 3=既存データから新規
    int mode = 0;
    int pickerFieldA;
    boolean pickerShowing = false;
    boolean changedFlag = false;
    boolean dateChangedFlag = false;
    final Handler handler = new Handler();
    String filePath = "";
    /**
     * Holds the result of ReportXml.toXml. A null value makes save stop with an error toast.
     */
    String resultId = "";
    String folderId = "";
    /**
     * Defaults to "1" and is replaced by the PERMISSION extra only in mode 1.
     */
    String permission = "1";
    private String data = "";
    /**
     * The saved start date in "yyyy-MM-dd" form, set by buildForm in modes 1 and 2. save compares
     * the current start date against it.
     */
    private String originalDate = "";

    // 「アドレス」テキスト変更ウォッチャー
    private TextWatcher addressWatcher = new CsvTextWatcher(this);

    final Runnable saveRunnable = new FinishRunnable(this);

    final Runnable cancelRunnable = new FileErrorRunnable(this);

    // 画面タッチリスナー
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener touchListener = new FocusOnTouchListener(this);

    /**
     * IDに応じたActionメニュー項目を作成
     */
    private FileAction makeMenuItem(int actionId) {
        FileAction action = new FileAction();
        action.setActionId(actionId);
        // Only ids 11 and 999 get a title. Any other id returns an action with no title.
        switch (actionId) {
            case 11:
                action.setTitle(getString(R.string.btn_com_save));
                // In view mode the save entry is hidden, so the menu offers only cancel.
                if (2 == mode) {
                    action.setVisible(false);
                }
                break;
            case 999:
                action.setTitle(getString(R.string.btn_com_cancel));
                break;
        }
        return action;
    }

    /**
     * 年・月・日・時・分を、指定フォーマットヘ変換
     */
    final String formatDateTime(int year, int month, int day, int hour, int minute){
        // Pads the year to four digits and every other field to two, giving the "yyyy/MM/dd HH:mm"
        // text used on the date buttons. For example, (12, 3, 5, 9, 7) becomes "0012/03/05 09:07".
        // Values are not range-checked, so a month of 13 prints as "13".
        StringBuilder builder = new StringBuilder();
        DecimalFormat yearFormat = new DecimalFormat("0000");
        DecimalFormat tempFormat = new DecimalFormat("00");
        builder.append(yearFormat.format(year)).append("/")
                .append(tempFormat.format(month)).append("/")
                .append(tempFormat.format(day)).append(" ")
                .append(tempFormat.format(hour)).append(":")
                .append(tempFormat.format(minute));
        return builder.toString();
    }

    /**
     * 日時選択ダイアログを表示
     *
     * @param hour 初期表示の時
     * @param minute 初期表示の分
     * @param buttonId 対象ボタンのID
     * @param dateTime 初期表示の日付
     */
    @SuppressLint("InflateParams")
    final void showDateTimePicker(int hour, int minute, int buttonId, DateTime dateTime) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because the view becomes the dialog's content through setView.
        View timepickerview = inflater.inflate(R.layout.datetimepicker, null);
        LinearLayout linearLayout = (LinearLayout) timepickerview.findViewById(R.id.llDateTime);
        // 端末の向きに応じて、DatePickerとTimePickerを横並びか縦並びかを設定
        if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        }
        datePicker = (DatePicker) timepickerview.findViewById(R.id.DatePicker);
        // DatePicker months are 0-based while DateTime months are 1-based, hence the minus one. No
        // date-change listener is registered here.
        datePicker.init(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), null);
        timePicker = (TimePicker) timepickerview.findViewById(R.id.TimePicker);
        // The 24-hour view keeps hours in 0–23, the same range as the Calendar.HOUR_OF_DAY values
        // used elsewhere.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        // The dialog is kept in pickerDialog for onConfigurationChanged. Because it is not
        // cancelable, the back key cannot close it and only OK or Cancel can. The OK listener
        // receives the target DateTime and the button id, which buildForm sets to 0 for the start
        // button and 1 for the end button.
        pickerDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.titleicon)
                .setTitle("時刻入力")
                .setView(timepickerview)
                .setPositiveButton(R.string.btn_com_ok, new DateTimeSetListener(this, dateTime, buttonId))
                .setNegativeButton(R.string.btn_com_cancel, new DialogCancelListener(this))
                .setCancelable(false)
                .show();
    }

    /**
     * 現在の日時保存
     */
    private void loadDateFields(Bundle extras) {
        // 現在時間でInitialize
        dateText = extras.getString("DATE");
        // Both calendars are parsed from the same DATE extra, so the start and end days match and
        // only the hour is changed below.
        Calendar calendar1 = CommonUtils.parseCalendar(dateText);
        // This calendar supplies only the current hour. Its date is not used.
        Calendar calendar = Calendar.getInstance();
        // 引数の日付を元に、開始時刻と終了時刻を、初期構築時の時刻に設定
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        calendar1.set(Calendar.HOUR_OF_DAY, hour);
        Calendar calendar2 = CommonUtils.parseCalendar(dateText);
        calendar2.set(Calendar.HOUR_OF_DAY, hour);

        // 終了時刻は1時間後（23時台はそのまま）
        if (23 > hour) {
            hour += 1;
            calendar2.set(Calendar.HOUR_OF_DAY, hour);
        }

        // DateTimeを設定して、開始時刻と終了時刻の表示を変更する
        startTime.setYear(calendar1.get(Calendar.YEAR));
        // Calendar.MONTH is 0-based, so one is added to match the 1-based DateTime month.
        startTime.setMonth(calendar1.get(Calendar.MONTH) + 1);
        startTime.setDay(calendar1.get(Calendar.DAY_OF_MONTH));
        startTime.setHour(calendar1.get(Calendar.HOUR_OF_DAY));
        // The minutes are forced to zero, so a screen opened at 14:37 shows 14:00 to 15:00.
        startTime.setMinute(0);

        endTime.setYear(calendar2.get(Calendar.YEAR));
        endTime.setMonth(calendar2.get(Calendar.MONTH) + 1);
        endTime.setDay(calendar2.get(Calendar.DAY_OF_MONTH));
        endTime.setHour(calendar2.get(Calendar.HOUR_OF_DAY));
        endTime.setMinute(0);

        // The button text is what save passes to toXml and what hasChanges compares, so the
        // DateTime values and the text are set together.
        String start = formatDateTime(startTime.getYear(), startTime.getMonth(), startTime.getDay(),
                startTime.getHour(), startTime.getMinute());
        startTimeButton.setText(start);

        String end = formatDateTime(endTime.getYear(), endTime.getMonth(), endTime.getDay(),
                endTime.getHour(), endTime.getMinute());
        endTimeButton.setText(end);
    }

    /**
     * 画面下部にActionメニューを表示
     *
     * @param view メニューの表示基準となるView
     */
    void showBottomMenu(View view) {

        // The order in which items are added sets the menu order: save first, then cancel. The
        // same items list is also handed to the selection listener.
        List items = new ArrayList();
        items.add(makeMenuItem(11));
        items.add(makeMenuItem(999));
        PopupMenu menu = new PopupMenu(this, view);
        menu.setItems(items);
        menu.showDefault();
        menu.setListener(new ItemSelectListener(this, items));
    }

    /**
     * 日報フォームを構築
     *
     * @param scrollView ルートView
     */
    private void buildForm(ScrollView scrollView) {
        // When loadEntities returned null, the screen is popped from ActivityStack before any view
        // is added. onCreate checks entries again and returns.
        if (entries == null) {
            ActivityStack.pop(this.tag, this);
            return;
        }

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);
        LinearLayout.LayoutParams layoutParams;

        for (int i = 0; i < entries.size(); i++) {
            ReportRecord field = (ReportRecord) entries.get(i);
            // Null entries and entries without a title are skipped. The title also serves as the
            // "startBtn" or "endBtn" key for date entries.
            if (field == null || (field != null && null == field.getTitle())) {
                continue;
            }
            ReportFileInfo info = field.getDetail();
            ReportFieldSpec config = field.getGroup();
            // 項目間のマージンを設定
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;

            // The stored type is compared with ControlType ordinals, so the numeric type in the
            // spec must follow the enum's declaration order. A type that matches no branch adds
            // nothing.
            if (config.getType() == ControlType.CT_LABEL.ordinal()) {
                // テキストラベルを表示
                TextView textView = new TextView(this);
                textView.setText(field.getTargetPath());
                textView.setTextSize(info.getScale());
                textView.setTextColor(Color.BLACK);
                linearLayout.addView(textView, layoutParams);
            } else if (config.getType() == ControlType.CT_TEXT.ordinal()) {
                // テキストBOXを表示
                textEdit = new EditText(this);
                textEdit.setHint(config.getText());
                textEdit.setText(field.getTargetPath());
                textEdit.setTextSize(info.getScale());
                textEdit.setSingleLine(true);
                // 編集不可の指定がある場合は無効化
                if (config.getSpan() == 0) {
                    textEdit.setEnabled(true);
                } else {
                    textEdit.setEnabled(false);
                }
                // Keyboard focus is withheld when the field is built, and touches on it go to the
                // shared touchListener.
                textEdit.setFocusable(false);
                textEdit.setOnTouchListener(touchListener);
                linearLayout.addView(textEdit, layoutParams);
            } else if (config.getType() == ControlType.CT_DATE.ordinal()) {
                // 日付選択用ボタンを表示
                String btnText = "";
                // 現在の日付を設定する
                Calendar calendar1 = Calendar.getInstance();
                // 編集・閲覧時は保存済みの日時を使用する
                if (1 == mode || 2 == mode) {
                    // When the saved value is null or empty, the button text stays blank, yet
                    // calendar1 still holds the current time and is copied into the DateTime
                    // below.
                    if (field.getRemoteName() != null && !"".equals(field.getRemoteName())) {
                        // 指定日時から日時を算出する
                        calendar1 = CommonUtils.parseCalendar(field.getRemoteName());
                        btnText = CommonUtils.formatDate("yyyy/MM/dd HH:mm", calendar1.getTimeInMillis());
                    }
                }

                // Only the titles "startBtn" and "endBtn" create buttons, so a date entry with any
                // other title adds no view. The ids 0 and 1 tell the two buttons apart.
                if ("startBtn".equals(field.getTitle())) {
                    startTimeButton = new Button(this);
                    // Date buttons use twice the entry's text scale.
                    startTimeButton.setTextSize(info.getScale() * 2);
                    startTimeButton.setText(btnText);
                    startTimeButton.setId(0);
                    linearLayout.addView(startTimeButton, layoutParams);

                    // 編集・閲覧時は開始日時を保持
                    if (1 == mode || 2 == mode) {
                        startTime.setYear(calendar1.get(Calendar.YEAR));
                        startTime.setMonth(calendar1.get(Calendar.MONTH) + 1);
                        startTime.setDay(calendar1.get(Calendar.DAY_OF_MONTH));
                        startTime.setHour(calendar1.get(Calendar.HOUR_OF_DAY));
                        startTime.setMinute(calendar1.get(Calendar.MINUTE));
                        // 開始日付を変更検知で使用しているので保存
                        this.originalDate = CommonUtils.formatDate("yyyy-MM-dd", calendar1.getTimeInMillis());
                    }
                } else if ("endBtn".equals(field.getTitle())) {
                    endTimeButton = new Button(this);
                    endTimeButton.setTextSize(info.getScale() * 2);
                    endTimeButton.setText(btnText);
                    endTimeButton.setId(1);
                    linearLayout.addView(endTimeButton, layoutParams);

                    // 編集・閲覧時は終了日時を保持
                    if (1 == mode || 2 == mode) {
                        endTime.setYear(calendar1.get(Calendar.YEAR));
                        endTime.setMonth(calendar1.get(Calendar.MONTH) + 1);
                        endTime.setDay(calendar1.get(Calendar.DAY_OF_MONTH));
                        endTime.setHour(calendar1.get(Calendar.HOUR_OF_DAY));
                        endTime.setMinute(calendar1.get(Calendar.MINUTE));
                    }
                }

            } else if (config.getType() == ControlType.CT_SEG.ordinal()) {
                // ラジオボタングループ
                LinearLayout segLayout = new LinearLayout(this);
                segLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(segLayout, layoutParams);

                RadioGroup radioGroup = new RadioGroup(this);
                radioGroup.setOrientation(RadioGroup.HORIZONTAL);
                segLayout.addView(radioGroup, layoutParams);

                LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // ラジオボタンの１の項目を作成
                optionOne = new RadioButton(this);
                // The options array may be null or shorter than expected. In that case the radio
                // button is still created, just without a label.
                if (config.getOptions() != null && config.getOptions().length > 0) {
                    optionOne.setText(config.getOptions()[0]);
                }
                optionOne.setTextSize(info.getScale());
                optionOne.setTextColor(Color.BLACK);
                radioGroup.addView(optionOne, radioParams);

                // ラジオボタンの２の項目を作成
                optionTwo = new RadioButton(this);
                if (config.getOptions() != null && config.getOptions().length > 1) {
                    optionTwo.setText(config.getOptions()[1]);
                }
                optionTwo.setTextSize(info.getScale());
                optionTwo.setTextColor(Color.BLACK);
                radioGroup.addView(optionTwo, radioParams);

                // ラジオボタンの初期値の設定
                if (field.getCount() == 0) {
                    optionOne.setChecked(true);
                } else if (field.getCount() == 1) {
                    optionTwo.setChecked(true);
                }
            } else if (config.getType() == ControlType.CT_MULTILINE_TEXT.ordinal()) {
                // 複数行テキストを表示
                multilineEdit = new EditText(this);
                multilineEdit.setHint(config.getText());
                multilineEdit.setText(field.getTargetPath());
                multilineEdit.setTextSize(info.getScale());
                multilineEdit.setLines(3);
                multilineEdit.setSingleLine(false);
                // 編集不可の指定がある場合は無効化
                if (config.getSpan() == 0) {
                    multilineEdit.setEnabled(true);
                } else {
                    multilineEdit.setEnabled(false);
                }
                multilineEdit.setFocusable(false);
                multilineEdit.setOnTouchListener(touchListener);
                linearLayout.addView(multilineEdit, layoutParams);
            } else if (config.getType() == ControlType.CT_SELECT_FILE.ordinal()) {
                fileButton = new Button(this);
                fileButton.setHint(config.getText());
                fileButton.setHintTextColor(getResources().getColor(R.color.text_color));
                fileButton.setTextSize(info.getScale());
                // 編集不可の指定がある場合は無効化
                if (config.getSpan() == 0) {
                    fileButton.setEnabled(true);
                } else {
                    fileButton.setEnabled(false);
                }
                linearLayout.addView(fileButton, layoutParams);

                // A new list is created for each file entry. In new mode it stays empty, matching
                // the cleared shared list.
                this.selectedFileList = new ArrayList();
                // 新規以外のとき
                if (mode != 0) {
                    // 添付ファイルを保持
                    if (field.getTargetPath() != null && !"".equals(field.getTargetPath())) {
                        // Entries are separated by ';' and fields by '|' in a fixed order: path,
                        // parent path, size, name, memo. For example, "p|q|12|n|m;p2|q2|3|n2|m2"
                        // yields two FileInfo objects, the first with size 12. Fewer than five
                        // fields leave the later ones unset, and a non-numeric third field makes
                        // Long.valueOf throw NumberFormatException.
                        String[] fileList = field.getTargetPath().split(";");
                        for (int j = 0; j < fileList.length; j++) {
                            FileInfo fileEntry = new FileInfo();
                            // The pipe is escaped because split takes a regular expression, in
                            // which '|' means alternation.
                            String[] params = fileList[j].split("\\|");
                            for (int k = 0; k < params.length; k++) {
                                if (k == 0) {
                                    fileEntry.setFullPath(params[k]);
                                } else if (k == 1) {
                                    fileEntry.setParentPath(params[k]);
                                } else if (k == 2) {
                                    fileEntry.setSize(Long.valueOf(params[k]));
                                } else if (k == 3) {
                                    fileEntry.setName(params[k]);
                                } else if (k == 4) {
                                    fileEntry.setMemo(params[k]);
                                }
                            }
                            selectedFileList.add(fileEntry);
                            // Each entry also goes into the shared
                            // SelectAttachedFileView.attachedFiles. The two lists start equal, so
                            // hasChanges() sees no change until the selection screen alters it.
                            SelectAttachedFileView.attachedFiles.add(fileEntry);
                        }
                    }
                    // The label counts the shared list rather than selectedFileList. In new mode
                    // this line is not reached, so the button shows only its hint.
                    fileButton.setText(getString(R.string.attached_file, SelectAttachedFileView.attachedFiles.size()));
                }

            } else if (config.getType() == ControlType.CT_SELECT_ADDR.ordinal()) {
                // テキストと選択ボタンを表示
                FrameLayout frameLayout = new FrameLayout(this);
                linearLayout.addView(frameLayout, layoutParams);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                addressEdit = new EditText(this);
                addressEdit.setHint(config.getText());
                addressEdit.setText(field.getTargetPath());
                addressEdit.setTextSize(info.getScale());
                addressEdit.setLines(1);
                addressEdit.setSingleLine(true);
                // The watcher is added after setText, so loading the saved text does not fire it.
                addressEdit.addTextChangedListener(addressWatcher);
                addressEdit.setFocusable(false);
                addressEdit.setOnTouchListener(touchListener);
                if (config.getSpan() == 0) {
                    addressEdit.setEnabled(true);
                } else {
                    addressEdit.setEnabled(false);
                }
                frameLayout.addView(addressEdit, params);

                FrameLayout.LayoutParams imageButtonParams = new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Right gravity places the pick button over the right end of the address field
                // inside the FrameLayout.
                imageButtonParams.gravity = Gravity.RIGHT;

                pickButton = new ImageButton(this, null, android.R.style.Widget_Button_Inset);
                pickButton.setBackgroundResource(R.drawable.btn_custom);
                frameLayout.addView(pickButton, imageButtonParams);

                // 編集・閲覧時はカンマ区切りのアドレスを一覧に保持する
                if ((1 == mode || 2 == mode) && (field.getTargetPath() != null && !"".equals(field.getTargetPath()))) {
                    // Splitting on a bare comma does no trimming, so "a, b" adds "a" and " b". The
                    // items are appended to the static list that onCreate reset.
                    String[] addrs = field.getTargetPath().split(",");
                    for (int j = 0; j < addrs.length; j++) {
                        addresses.add(addrs[j]);
                    }
                }
            }
        }

        // ボタン用ViewGroupを作成
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout btnLayout = new LinearLayout(this);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(btnLayout, layoutParams);

        // 保存ボタンを作成
        layoutParams.weight = 1;
        saveButton = new Button(this);
        saveButton.setText(R.string.btn_com_save);
        saveButton.setTextSize(20);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setTypeface(Typeface.DEFAULT_BOLD);
        btnLayout.addView(saveButton, layoutParams);

        // キャンセルボタンを作成
        cancelButton = new Button(this);
        cancelButton.setText(R.string.btn_com_cancel);
        cancelButton.setTextSize(20);
        cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
        btnLayout.addView(cancelButton, layoutParams);
    }

    /**
     * アドレスの一覧をカンマ区切りでセット
     * @param addrs アドレスの一覧
     */
    public static void setAddressText(List addrs) {
        // Joins the items with commas and no trailing separator, the inverse of the split in
        // buildForm. For example, ["a", "b"] becomes "a,b", and an empty list clears the field.
        // Each item is cast to String, and addressEdit must already exist.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < addrs.size(); i ++) {
            sb.append((String) addrs.get(i));
            if (i != addrs.size() - 1) {
                sb.append(",");
            }
        }
        addressEdit.setText(sb.toString());
    }

    /**
     * アドレス一覧の取得
     * @return アドレスの一覧
     */
    public static List getAddresses() {
        return addresses;
    }

    /**
     * メニューで選択されたActionを実行
     */
    final void handleAction(int actionId) {
        // Ids 10 and 11 both lead to save, but only after the network check passes, so nothing is
        // saved while offline. Id 999 asks about discarding, and any other id is ignored.
        switch (actionId) {
            case 10:
            case 11:
                if (!DialogHelper.isNetworkConnected(this)) {
                    DialogHelper.showNetworkError(this);
                    return;
                }
                save();
                return;
            case 999:
                confirmDiscard();
                return;
        }
    }

    /**
     * 各ボタンにアクションのレスポンスを追加
     */
    private void bindListeners() {
        // 開始日時
        startTimeButton.setOnClickListener(new DatePickerClickListener(this));
        // 終了日時
        endTimeButton.setOnClickListener(new TimePickerClickListener(this));
        // アドレス
        pickButton.setOnClickListener(new PhonebookClickListener(this));
        // 添付ファイル
        fileButton.setOnClickListener(new SelectFileClickListener(this));
        // 保存ボタン
        saveButton.setOnClickListener(new ActionClickListener(this));
        // キャンセルボタン
        cancelButton.setOnClickListener(new RefreshClickListener(this));
    }

    /**
     * 各フィールドの初期値を保存し、入力の変化を検出できるようにする
     *
     */
    private void saveSnapshot() {
        // onCreate calls this after buildForm and loadDateFields, so the snapshot includes the
        // default times. It must run before hasChanges, which reads these fields.
        this.initialStartTime = startTimeButton.getText().toString();
        this.initialEndTime = endTimeButton.getText().toString();
        this.initialAddressText = addressEdit.getText().toString();
        this.initialTextContent = textEdit.getText().toString();
        this.initialMultilineContent = multilineEdit.getText().toString();
        this.initialOptionOne = optionOne.isChecked();
        this.initialOptionTwo = optionTwo.isChecked();
    }

    /**
     * 各フィールドの初期値と現在の値を比較し、変更があるかを確認
     *
     * @return 変更があった場合はtrue、無い場合はfalse
     */
    private boolean hasChanges() {
        // The checks run in a fixed order, and the first difference found returns true.
        if (!this.initialStartTime.equals(startTimeButton.getText().toString())) {
            return true;
        } else if (!this.initialEndTime.equals(endTimeButton.getText().toString())) {
            return true;
        } else if (!this.initialAddressText.equals(addressEdit.getText().toString())) {
            return true;
        } else if (!this.initialTextContent.equals(textEdit.getText().toString())) {
            return true;
        } else if (!this.initialMultilineContent.equals(multilineEdit.getText().toString())) {
            return true;
        } else if (this.initialOptionOne != optionOne.isChecked()) {
            return true;
        } else if (this.initialOptionTwo != optionTwo.isChecked()) {
            return true;
        } else {
            // Both attachment lists are turned into "path|parent|size|name|memo" strings joined by
            // ';' and compared as text. The same files in a different order therefore count as a
            // change, while two empty lists give equal empty strings and no change.
            StringBuffer stringBuffer1 = new StringBuffer();
            StringBuffer stringBuffer2 = new StringBuffer();
            for (int i = 0; i < this.selectedFileList.size(); i++) {
                FileInfo entry = (FileInfo) this.selectedFileList.get(i);
                stringBuffer1.append(entry.getPath() + "|");
                stringBuffer1.append(entry.getParentPath() + "|");
                stringBuffer1.append(entry.getSize() + "|");
                stringBuffer1.append(entry.getName() + "|");
                stringBuffer1.append(entry.getMemo());
                if (i != selectedFileList.size() - 1) {
                    stringBuffer1.append(";");
                }
            }
            for (int j = 0; j < SelectAttachedFileView.attachedFiles.size(); j++) {
                FileInfo entry = (FileInfo) SelectAttachedFileView.attachedFiles.get(j);
                stringBuffer2.append(entry.getPath() + "|");
                stringBuffer2.append(entry.getParentPath() + "|");
                stringBuffer2.append(entry.getSize() + "|");
                stringBuffer2.append(entry.getName() + "|");
                stringBuffer2.append(entry.getMemo());
                if (j != SelectAttachedFileView.attachedFiles.size() - 1) {
                    stringBuffer2.append(";");
                }
            }
            if (!stringBuffer1.toString().equals(stringBuffer2.toString())) {
                return true;
            }

            return false;
        }
    }

    /**
     * 入力内容の検証
     *
     * @return true=エラー, false=検証OK
     */
    private boolean validateInput() {
        // 画面で表示している開始・終了時刻を設定
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // The 1-based DateTime months get minus one for Calendar, and seconds are set to zero.
        startCal.set(startTime.getYear(), startTime.getMonth() - 1, startTime.getDay(),
                startTime.getHour(), startTime.getMinute(), 0);
        endCal.set(endTime.getYear(), endTime.getMonth() - 1, endTime.getDay(),
                endTime.getHour(), endTime.getMinute(), 0);
        // The return value is inverted: true means an error was found and a toast has been shown.
        if (startCal.compareTo(endCal) > 0) {
            // 開始時刻が終了時刻より後になっていないかチェック
            Toast.makeText(this, R.string.sch_input_date_error, Toast.LENGTH_LONG).show();
            return true;
        }
        // Only an exactly empty report text fails; text made only of spaces passes.
        if ("".equals(multilineEdit.getText().toString())) {
            // 報告内容が空の場合
            Toast.makeText(this, R.string.rpt_detail_error, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * 入力内容を変換し、保存処理を開始
     */
    final void save() {
        // Continues only when validateInput reports no error, that is, when it returns false.
        if (!validateInput()) {
            // toXml receives the button texts rather than the DateTime values. It also receives
            // only the first option's checked state.
            resultId = ReportXml.toXml(entries, textEdit.getText().toString(),
                    startTimeButton.getText().toString(), endTimeButton.getText().toString(),
                    optionOne.isChecked(), multilineEdit.getText().toString(), addressEdit.getText().toString());
            if (resultId == null) {
                Toast.makeText(this, R.string.rpt_save_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // 編集時に日付が変更されていないか確認する
            if (1 == mode) {
                // For example, "0012/03/05 09:07" becomes "0012-03-05", in the same form as
                // originalDate. A difference marks the report's date as changed.
                String currentDate = startTimeButton.getText().toString().split(" ")[0].replace("/", "-");
                if (!this.originalDate.equals(currentDate)) {
                    this.dateChangedFlag = true;
                }
            }

            // For modes 0, 3 and 1 the path is built as root/year/MM/dd/ plus a timestamped ".rpt"
            // name, with the year unpadded. In mode 1 this replaces the PATH extra, while mode 2
            // leaves filePath as it was.
            if (mode == 0 || mode == 3 || mode == 1) {
                // パスを作成する
                String savePath = app.getRootPath() + "/" + startTime.getYear() + "/"
                        + String.format("%02d", startTime.getMonth()) + "/"
                        + String.format("%02d", startTime.getDay());
                String fileName = CommonUtils.buildTimestampName("", ".rpt");
                filePath = savePath + "/" + fileName;
            }
            // The progress dialog is indeterminate and not cancelable. The upload runs on a new
            // UploadThread that receives this activity.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_save), true, false);
            new UploadThread(this).start();
        }
    }

    /**
     * 破棄確認
     */
    final void confirmDiscard() {
        // When something changed, a dispose confirmation with argument 6 is shown, and
        // ResultCancelCallback receives the user's choice.
        if (hasChanges() == true) {
            DialogHelper helper = new DialogHelper(this);
            helper.setListener(new ResultCancelCallback(this));
            helper.showDisposeConfirm(6);
        } else {
            // With no changes, the screen returns RESULT_CANCELED and is popped at once without
            // asking.
            setResult(Activity.RESULT_CANCELED);
            ActivityStack.pop(this.tag, this);
        }
    }

    /**
     * アクティビティ結果取得ハンドラ
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 添付ファイルの選択画面から復帰した場合
        // SelectAttachedFileView.attachedFilesの数によってボタンの値を書き換える
        if (requestCode == this.requestCode) {
            // resultCode is not checked, so the count is refreshed even when the selection screen
            // was cancelled.
            fileButton.setText(getString(R.string.attached_file, SelectAttachedFileView.attachedFiles.size()));
        }
    }

    /**
     * 端末の向き変更に伴う呼び出しの場合は、開いていたDialogを一度閉じる
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing the picker drops the choice in progress, because the OK listener never runs.
        // pickerShowing is reset so that another picker can be opened.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            this.pickerDialog = null;
            this.pickerShowing = false;
        }
    }

    /**
     * Viewの作成時処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // requestFeature must be called before setContentView, otherwise Android throws.
        window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
        ScrollView rootView = new ScrollView(this);
        setContentView(rootView);

        ActionBarHelper helper = new ActionBarHelper(window);
        helper.setTitleRes(R.string.daily_report_title, true);
        helper.setListener(new ViewSelectCallback(this));

        rootView.setVerticalScrollBarEnabled(false);
        // DateTimeインスタンス初期化
        startTime = new DateTime(this);
        endTime = new DateTime(this);

        // attachedFiles and addresses are static, so they are reset here. Otherwise data from an
        // earlier report would carry over into this screen.
        if (SelectAttachedFileView.attachedFiles != null) {
            // Cleared before buildForm refills it, so in edit and view modes it starts with
            // exactly the saved attachments.
            SelectAttachedFileView.attachedFiles.clear();
        }
        addresses = new ArrayList();

        app = (AppBean) getApplication();
        this.tag = getClass().getSimpleName();

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            ActivityStack.pop(this.tag, this);
        } else {
            // getInt returns 0 when MODE is missing, so a missing mode means a new report.
            this.mode = extras.getInt("MODE");
            // 新規の場合
            if (mode == 0) {
                // エンティティ取得
                entries = ReportXml.loadEntities(this, mode, this.data);
                buildForm(rootView);
                if (entries == null) {
                    return;
                }
                // Runs after buildForm because it writes into the start and end buttons that
                // buildForm creates.
                loadDateFields(extras);
            } else {
                this.data = extras.getString("DATA");
                // 編集時のみ以下情報を抽出
                if (mode == 1) {
                    filePath = extras.getString("PATH");
                    folderId = extras.getString("FOLDERID");
                    permission = extras.getString("PERMISSION");

                }
                // エンティティ取得
                entries = ReportXml.loadEntities(this, mode, data);
                buildForm(rootView);
                if (entries == null) {
                    return;
                }

                // Mode 3 takes its content from DATA but resets the times from the DATE extra, the
                // same way a new report does.
                if (3 == mode) {
                    loadDateFields(extras);
                }

            }

            // 閲覧時のみ処理
            if (mode == 2) {
                startTimeButton.setEnabled(false);
                endTimeButton.setEnabled(false);
                pickButton.setEnabled(false);
                addressEdit.setEnabled(false);
                addressEdit.setFocusable(false);
                textEdit.setEnabled(false);
                textEdit.setFocusable(false);
                multilineEdit.setEnabled(false);
                multilineEdit.setFocusable(false);
                optionOne.setEnabled(false);
                optionTwo.setEnabled(false);
                // The save button is disabled here, and makeMenuItem hides the save menu item in
                // this mode as well.
                saveButton.setEnabled(false);
            }

            // 初期状態を保存する
            this.saveSnapshot();

            // Listeners are bound only after the snapshot is taken, so the snapshot records the
            // form's state before any user input.
            bindListeners();
        }
    }

    /**
     * キー押下リスナー 戻るキーの場合は破棄確認を行う
     *
     * @param keyCode KeyEvent.KEYCODE_
     * @param event KeyEvent
     * @return 処理の成否
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 戻るボタン押下の場合
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the back key, so the activity is not finished by default
            // handling and confirmDiscard decides whether the screen closes.
            confirmDiscard();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}// end of class
