/*
 * Runs a month calendar screen: a 42-cell date grid, a list of the selected day's events, and a
 * popup menu that opens other screens for the selected date. setDate stores the chosen date in the
 * static selectedYear/Month/Day fields, updates the year-month header and starts
 * CalendarRefreshThread behind a progress dialog; showDate sets the day title and starts
 * ScheduleLoadThread3. refreshEvents then fills the event slots from scheduleList and dismisses
 * the shared loadingDialog. markEventDays queries the server for three months and flags grid
 * cells. The layout switches between landscape and portrait arrangements, and monthLoadHandler is
 * registered with HandlerRegistry only between onCreate and onDestroy.
 */
package asia.proxure.keepdata.calendar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.AlbumPictureFolderView;
import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.HandlerRegistry;
import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.MyPanelSwitcher;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.report.DailyReportEditView;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.shareserver.CalendarEvent;
import asia.proxure.shareserver.ShareServerClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.nsw.appnow.R;

/**
 * The selected-date fields are static, so the last selection stays class-wide and is reused the
 * next time the activity is created in the same process.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class CalendarView extends BaseActivity
{
	// 選択日
	public static int selectedYear = 0;

	// Zero-based month in Calendar.MONTH form; it gets 1 added wherever a human month number is
	// needed.
	public static int selectedMonth = 0;

	// Day of month, 1-based. onCreate treats selectedYear == 0 as "nothing selected yet".
	public static int selectedDay = 0;

	
	// Raw list of CalendarEvent for the selected day. refreshEvents calls size() on it, so it must
	// be set before refreshEvents runs.
	List scheduleList;

	// moveSelection treats cells firstDayIndex through firstDayIndex + monthLength - 1 as the
	// current month and every other cell as an adjacent month.
	int monthLength; // カレンダーの月の日数

	// A cell's index equals day + firstDayIndex - 1 for days of the current month, as
	// markEventDays also assumes.
	int firstDayIndex; // カレンダー上の月の最初の日のインデックス

	private final int KIND_NONE = 0;

	private final int KIND_SINGLE = 1;

	private final int KIND_DOUBLE = 2;

	private final int SLOT_FIRST = 0;

	private final int SLOT_SECOND = 1;

	private final int SLOT_THIRD = 2;

	// Number of fixed event TextViews in the layout; events past this count get views created at
	// runtime.
	private final int MAX_VISIBLE_EVENTS = 9;

	// Six rows of seven days, enough for any month plus leading and trailing days from
	// neighbouring months.
	private final int DAY_CELL_COUNT = 42;

	// Seven weekday header images. Both layout methods rescale them together with the date cells.
	private ImageView[] weekImages;

	// Indices 0 to 41 map to layout ids CalDate01 to CalDate42 in row-major order.
	CalDateView[] dateViews; // 日付View

	private TextView[] eventTexts; // イベントの情報

	// Default colors of the first event slot, captured in onCreate so slots can be restored after
	// the grey or black "no event" color.
	private ColorStateList eventTextColors;

	private TextView yearMonthText;

	private TextView infoTitleText;

	// 選択中の日付View
	CalDateView selectedDateView = null;

	// 選択日のインデックス
	int selectedIndex = 0;

	// Views for events beyond the ninth, parallel to extraEventIcons. refreshEvents removes them
	// from the layout before rebuilding.
	private TextView[] extraEventTexts = null;

	private ImageView[] extraEventIcons = null;

	// Null while no dialog is shown. setDate and showDate create one only when it is null, and
	// refreshEvents dismisses it and sets it back to null.
	ProgressDialog loadingDialog = null;

	/**
	 * UIハンドラー.
	 * 
	 */
	final Handler uiHandler = new Handler();

	/**
	 * 結果.
	 * 
	 */
	int errorCode = 0;

	final Runnable dateLongClickTask = new CalendarLoadedRunnable(this);

	final Runnable refreshTask = new CalendarRedrawRunnable(this);

	// Created in onCreate; markEventDays calls listAllSchedules on it once per displayed month.
	ShareServerClient scheduleRepository = null;

	// When parseFlag(getFuncCalendar()) is true, markEventDays marks nothing and the create and
	// flick paths show the limit message instead of proceeding.
	PrefStore accountStore = null;

	// Registered in onCreate and unregistered in onDestroy, so HandlerRegistry holds it only while
	// the activity exists.
	private Handler monthLoadHandler = new CalendarHandler(this);

	// month is 1-based. With a Japanese default language the result is year, the year string,
	// month, then the month string. Any other language gives the localized month name, a space,
	// and the year.
	private String formatYearMonth(int year, int month) {
		String lang = Locale.getDefault().getLanguage();
		if (Locale.JAPAN.getLanguage().equals(lang))
			return year + getString(R.string.year) + month
					+ getString(R.string.month);
		return CommonUtils.getMonthName(month)  + " "  + year;
	}

	/**
	 * スケジュールイベント文字の長いものを幅に合わせる.
	 * 
	 */
	private String fitTextToView(String text, TextView textView) {
		// Builds a Paint at the TextView's current text size and removes one trailing character at
		// a time until the measured width is at most 170 px. No ellipsis is added. An empty string
		// measures 0, so the loop never runs.
		float size = textView.getTextSize();
		Paint p = new Paint();
		p.setTextSize(size);
		float w = p.measureText(text);
		// The limit is a fixed pixel width and does not depend on the view's real width.
		float div = 170f;
		while (w > div) {
			text = text.substring(0, text.length() - 1);
			w = p.measureText(text);
		}
		return text;
	}

	// The start always shows only HH:mm, while the end shows as much date as needed to tell it
	// apart. A different year gives a full date, a different month or day gives month and day, and
	// the same day gives time only. For example, an event ending the next day in a Japanese locale
	// shows as "HH:mm - MM/dd HH:mm".
	private String formatDateRange(Calendar begin, Calendar end) {
		String beginFormat = "HH:mm";
		String lang = Locale.getDefault().getLanguage();
		if (begin.get(Calendar.YEAR) != end.get(Calendar.YEAR))
			beginFormat = Locale.JAPAN.getLanguage().equals(lang) 
					? "yyyy/MM/dd HH:mm" : "MMM dd, yyyy HH:mm";
		else if (begin.get(Calendar.MONTH) != end.get(Calendar.MONTH))
			beginFormat = Locale.JAPAN.getLanguage().equals(lang) 
					? "MM/dd HH:mm": "MMM dd HH:mm";
		else if (begin.get(Calendar.DAY_OF_MONTH) != end
				.get(Calendar.DAY_OF_MONTH))
			beginFormat = Locale.JAPAN.getLanguage().equals(lang) 
					? "MM/dd HH:mm" : "MMM dd HH:mm";
		
		String startTime = CommonUtils.formatDate( "HH:mm", begin.getTimeInMillis());
		String endTime = CommonUtils.formatDate(beginFormat, end.getTimeInMillis());
		return startTime + " - " + endTime;
	}

	// offset is in cells: ±1 moves one day and ±7 moves one week. It is used as a cell index, then
	// reused as a day number when the move leaves the grid.
	private void moveSelection(int offset) {
		// キー操作による選択移動
		int idx = selectedIndex + offset;
		int firstIndex = firstDayIndex;
		int lastIndex = firstDayIndex + monthLength - 1;
		// Moving above cell 0 jumps to the previous month. Example: firstDayIndex 3, selectedIndex
		// 2, offset -7 gives idx -5. With a 30-day previous month, day = -5 + 30 - 3 + 1 = 23,
		// because cell 0 shows day 28 and five cells earlier is day 23.
		if (idx < 0) {
			Calendar cal = Calendar.getInstance();
			cal.set(selectedYear, selectedMonth, selectedDay);
			cal.add(Calendar.MONTH, -1);

			offset = idx + cal.getActualMaximum(Calendar.DAY_OF_MONTH)
					- firstDayIndex + 1;

			setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), offset);
		} else if (idx >= DAY_CELL_COUNT) {
			Calendar cal = Calendar.getInstance();
			cal.set(selectedYear, selectedMonth, selectedDay);
			int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			cal.add(Calendar.MONTH, 1);

			offset = idx - firstDayIndex - maxDay + 1;

			setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), offset);
		} else {
			// The old cell must lose its highlight before selectedIndex changes, otherwise two
			// cells would stay highlighted.
			dateViews[selectedIndex].setActive(false);
			dateViews[selectedIndex].invalidate();
			selectedIndex = idx;
			selectedDateView = dateViews[selectedIndex];
			// Cells outside the current month belong to an adjacent month. Selecting one calls
			// setDate with that cell's own date, which rebuilds the grid around the new month
			// instead of only moving the highlight.
			if (idx > lastIndex || idx < firstIndex) {
				setDate(selectedDateView.getYear(),
						selectedDateView.getMonth(), selectedDateView.getDay());
			} else {
				selectedDateView.setActive(true);
				selectedDateView.invalidate();
			}
		}
	}

	/**
	 * 予定の詳細表示.
	 * 
	 * 
	 */
	final void showDate(int year, int month, int day) {
		// スケジュールスレッド登録
		infoTitleText = (TextView) findViewById(R.id.TextViewInfoTitle);
		// Formats the title from year, month and day through CommonUtils.formatDate with a
		// localized pattern resource.
		String format = getString(R.string.sch_event_title_format);
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		// month is zero-based, so month + 1 == 5 picks the fifth month's separate pattern.
		if (month + 1 == 5) // 5月は専用の書式を使う
			format = getString(R.string.sch_event_title_format_may);
		infoTitleText.setText(CommonUtils.formatDate(format, cal.getTimeInMillis()));

		// Reuses the dialog if setDate already opened one, so only one dialog is shown and
		// refreshEvents closes it.
		if (loadingDialog == null)
			loadingDialog = DialogHelper.showNetProgress(this);
		// Loads the day's events off the UI thread; refreshEvents is what fills the list and
		// closes the dialog.
		new ScheduleLoadThread3(this).start();
	}

	/**
	 * Apply landscape layout.
	 * 
	 * @param pointDesc
	 */
	private void applyLandscapeLayout(Point pointDesc) {
		// レイアウトの場所をかえる
		Resources res = getResources();
		// Makes the event panel fill its parent with a fixed 30 px top margin before any scaling
		// check.
		LinearLayout.LayoutParams pd = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		LinearLayout rightPanel = (LinearLayout) findViewById(R.id.RightOrBottomPanel);
		pd.topMargin = 30;
		rightPanel.setLayoutParams(pd);

		// 最低でも365px必要
		float dispHeight = (pointDesc.y / accountStore.getTerminalDensity())
				- (48.0F * accountStore
						.getTerminalDensity());
		// Minimum content height, in the same density-divided units as dispHeight, that the
		// calendar needs to fit unscaled.
		float miniumHeight = 365;

		// Tall enough screens keep their current sizes. Example: 800 px height at density 2.0
		// gives 800 / 2 - 48 * 2 = 304, which is below 365, so scaling continues.
		if (dispHeight >= miniumHeight)
			return;

		// From the example above, scale = 304 / 365 ≈ 0.83. One Matrix carries this factor for the
		// date cells and both background bitmaps.
		float scale = (float) dispHeight / (float) miniumHeight;
		Matrix zoomMatrix = new Matrix();
		zoomMatrix.postScale(scale, scale);

		// 年月を小さく
		yearMonthText.setTextSize(14);

		// 矢印を小さく
		Drawable arrow_on = res.getDrawable(R.drawable.ic_arrow_right_on);
		// The arrow buttons' maximum width is the drawable's intrinsic width times scale, floored.
		// setAdjustViewBounds keeps the aspect ratio.
		float arrowWidth = arrow_on.getIntrinsicWidth();
		ImageButton rightBtn = (ImageButton) findViewById(R.id.afterMon);
		rightBtn.setAdjustViewBounds(true);
		rightBtn.setMaxWidth((int) Math.floor(arrowWidth * scale));
		ImageButton leftBtn = (ImageButton) findViewById(R.id.beforeMon);
		leftBtn.setAdjustViewBounds(true);
		leftBtn.setMaxWidth((int) Math.floor(arrowWidth * scale));

		// 月の文字を小さく
		Drawable month_icon = res.getDrawable(R.drawable.cal_mon);
		// The weekday images and date cells all use the cal_mon width as their base size.
		float monthWidth = month_icon.getIntrinsicWidth();

		for (ImageView imageView : weekImages) {
			imageView.setAdjustViewBounds(true);
			imageView.setMaxWidth((int) Math.floor(monthWidth * scale));
		}

		for (CalDateView calDateView : dateViews) {
			calDateView.setAdjustViewBounds(true);
			calDateView.setMaxWidth((int) Math.floor(monthWidth * scale));
			calDateView.setChangeSizeMatrix(zoomMatrix);
		}

		// The display metrics set the target density of the rescaled backgrounds so they draw at
		// the scaled pixel size.
		Display d = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);

		// 背景も解像度に合うように自動的にリサイズする
		FrameLayout titleLayout = (FrameLayout) findViewById(R.id.flYearMonTitle);
		Drawable origDrawable = res.getDrawable(R.drawable.ym_back);
		Bitmap origBmp = ((BitmapDrawable) origDrawable).getBitmap();
		// createBitmap with the matrix returns a scaled copy of the header background, with
		// filtering on. The copy is wrapped in a new BitmapDrawable.
		origBmp = Bitmap.createBitmap(origBmp, 0, 0, origBmp.getWidth(),
				origBmp.getHeight(), zoomMatrix, true);
		BitmapDrawable titleDrawable = new BitmapDrawable(origBmp);
		titleDrawable.setTargetDensity(dm);

		titleLayout.setBackgroundDrawable(titleDrawable);

		LinearLayout weekLayout = (LinearLayout) findViewById(R.id.llWeekTitle);
		// The week header background is shrunk the same way with the same matrix.
		origDrawable = res.getDrawable(R.drawable.cal_back);
		origBmp = ((BitmapDrawable) origDrawable).getBitmap();
		origBmp = Bitmap.createBitmap(origBmp, 0, 0, origBmp.getWidth(),
				origBmp.getHeight(), zoomMatrix, true);

		BitmapDrawable bmDrawable = new BitmapDrawable(origBmp);
		bmDrawable.setTargetDensity(dm);
		weekLayout.setBackgroundDrawable(bmDrawable);
	}

	/**
	 * ポップアップメニュー表示.
	 * 
	 * 
	 */
	void showPopupMenu(View v) {
		// ポップアップメニュー用リスト
		List<FileAction> popupItems = new ArrayList<FileAction>();
		// ポップアップメニューを追加させる場合は、
		// 下記のようにcreateMenuItem()を使って追加して下さい。
		popupItems.add(createMenuItem(10));
		// The list order is the display order. Items 12 and 20 appear only in debug mode, and item
		// 25 only on legacy devices.
		if(CarrierSettings.debugMode )
			popupItems.add(createMenuItem(12));
		popupItems.add(createMenuItem(1));
		popupItems.add(createMenuItem(19));
		if(CarrierSettings.debugMode )
			popupItems.add(createMenuItem(20));
		popupItems.add(createMenuItem(21));
		popupItems.add(createMenuItem(22));
		popupItems.add(createMenuItem(23));
		popupItems.add(createMenuItem(24));
		popupItems.add(createMenuItem(999));
		if (CarrierSettings.isLegacyDevice())
			popupItems.add(createMenuItem(25));

		// ポップアップメニュー表示
		PopupMenu popupMenu = new PopupMenu(this, v);
		popupMenu.setItems(popupItems);
		popupMenu.showDefault();
		// The callback gets the same list, so the positions it sees match the items added above.
		popupMenu.setListener(new CalendarMenuCallback(this, popupItems));
	}

	/**
	 * Highlight dates when having events.
	 * 
	 * @param years
	 * @param months
	 * @param firstDay
	 * @param lastDay
	 */
	final void markEventDays(int[] years, int[] months, int firstDay,
			int lastDay) {
		// With the calendar function flag set, no server calls are made and no cells are marked.
		if (accountStore.parseFlag(accountStore.getFuncCalendar())) return;

		// Month slot 0 is the previous month, 1 the current and 2 the next. years and months need
		// at least three entries, with zero-based months that get 1 added for the query. errorCode
		// is reset to 0 before each month.
		for (int i = 0; i < 3; i++) {
			errorCode = 0;
			List scheduleList = scheduleRepository.listAllSchedules(years[i], months[i] + 1);
			// A single element with a non-zero event id is a status marker, not an event. Code 404
			// means no data and is treated as an empty month. Any other code is stored in
			// this.errorCode and skips the remaining months.
			if (scheduleList.size() == 1) {
				CalendarEvent data = (CalendarEvent) scheduleList.get(0);
				// This local variable shadows the field, which is why the field is written as
				// this.errorCode.
				int errorCode = data.getEventId();
				if (errorCode != 0) {
					if (errorCode == 404)
						scheduleList.clear(); // no data
					else {
						this.errorCode = errorCode;
						return;
					}
				}
			}
			for (int j = 0; j < scheduleList.size(); j++) {
				CalendarEvent inf = (CalendarEvent) scheduleList.get(j);

				// Maps a day of month to a cell index. With this arithmetic, cell 0 holds
				// previous-month day firstDay, and next month's day 1 lands at cell lastDay.
				// Example current month: firstDayIndex 3 puts day 1 at cell 3.
				int idx = inf.getSharerCount(); // day of month
				if (i == 0) {
					idx = idx - firstDay; // prev
				} else if (i == 1) {
					idx = (idx + firstDayIndex - 1); // current
				} else if (i == 2) {
					idx = idx + lastDay - 1; // next
				} else
					continue;

				// Days that fall outside the 42 cells are skipped, which keeps the index in
				// bounds.
				if (idx < 0 || idx >= dateViews.length)
					continue;

				// An event can set both markers: isNotify sets the morning marker and isRepeat
				// sets the afternoon marker.
				if (inf.isNotify())
					dateViews[idx].setMorning(true);

				if (inf.isRepeat()) {
					dateViews[idx].setAfternoon(true);
				}
			}
		}
	}

	/**
	 * ポップアップメニュー作成.
	 * 
	 * @param itemId
	 * @return 作成されたメニュー項目
	 */
	private FileAction createMenuItem(int itemId) {
		// Ids without a case below get an item with no title.
		FileAction item = new FileAction();

		item.setActionId(itemId);

		switch (itemId) {
		case 12:
			item.setTitle(getString(R.string.add_rpt));
			break;
		case 999:
			item.setTitle(getString(R.string.btn_com_home));
			break;
		case 25:
			item.setTitle(getString(R.string.btn_com_week));
			break;
		case 1:
			item.setTitle(getString(R.string.sch_home));
			break;
		case 19:
			item.setTitle(getString(R.string.menu_event));
			break;
		case 20:
			item.setTitle(getString(R.string.menu_rpt));
			break;
		case 21:
			item.setTitle(getString(R.string.menu_log));
			break;
		case 10:
			item.setTitle(getString(R.string.btn_com_new_event));
			break;
		case 22:
			item.setTitle(getString(R.string.topapp_album));
			break;
		case 23:
			item.setTitle(getString(R.string.topapp_audio));
			break;
		case 24:
			item.setTitle(getString(R.string.topapp_memo));
			break;
		}

		return item;
	}

	/**
	 * イベント表示更新.
	 * 
	 */
	final void refreshEvents() {
		// Clears all nine fixed slots first, so a day with fewer events leaves no stale text.
		for (int i = 0; i < MAX_VISIBLE_EVENTS; i++) {
			eventTexts[i].setText("");
		}

		// Removes the previous call's extra views from the layout. The arrays are replaced only
		// when a new overflow list is built.
		if (extraEventTexts != null) {
			LinearLayout eventInfo = (LinearLayout) findViewById(R.id.eventLayoutInfo);
			for (int i = 0; i < extraEventTexts.length; i++) {
				eventInfo.removeView(extraEventTexts[i]);
				eventInfo.removeView(extraEventIcons[i]);
			}
		}

		// 予定のない日
		int listLength = 0;

		// With no events, slot 0 shows the "no event" text in grey, or in black for the ENET
		// carrier.
		if (scheduleList.size() == 0) {
			listLength = 0;

			if (CarrierSettings.carrier != ServerType.ENET) {
				eventTexts[0].setTextColor(0xff888888);
			} else {
				eventTexts[0].setTextColor(0xff000000);
			}
			eventTexts[0].setText(getString(R.string.sch_no_event));
		} else if (scheduleList.size() > MAX_VISIBLE_EVENTS) {
			listLength = scheduleList.size();
		} else {
			listLength = scheduleList.size();
		}

		int j;
		for (int i = 0, loop = 0; i < listLength; i++, loop++) {
			CalendarEvent eventdata = (CalendarEvent) scheduleList.get(loop);

			// The tenth and later events get a new TextView plus a divider ImageView appended to
			// eventLayoutInfo. Example: 12 events give i = 9 to 11, j = 0 to 2, and arrays of
			// length 3 allocated when j == 0.
			if (i + 1 > MAX_VISIBLE_EVENTS) {
				j = i - MAX_VISIBLE_EVENTS;

				if (j == 0) {
					extraEventTexts = new TextView[listLength
							- MAX_VISIBLE_EVENTS];
					extraEventIcons = new ImageView[listLength
							- MAX_VISIBLE_EVENTS];
				}

				LinearLayout eventInfo = (LinearLayout) findViewById(R.id.eventLayoutInfo);
				LayoutParams param = new LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.LEFT;
				param.leftMargin = 20;

				extraEventTexts[j] = new TextView(this);
				extraEventTexts[j].setId(0);
				extraEventTexts[j].setTextColor(getResources().getColor(
						R.color.text_color));
				extraEventTexts[j].setSingleLine(true);
				extraEventTexts[j].setTextColor(eventTextColors);
				// The event text is trimmed to the width limit first. It is then prefixed with the
				// all-day label or the time range, separated by two spaces.
				String text = fitTextToView(eventdata.getEventDetail(),
						extraEventTexts[j]);
				if (eventdata.isAllDay()) {
					String allDayString = getString(R.string.schedule_checkbox);
					extraEventTexts[j].setText(allDayString + "  " + text);
				} else {
					String dateRange = formatDateRange(
							eventdata.getStartCalendar(),
							eventdata.getEndCalendar());
					extraEventTexts[j].setText(dateRange + "  " + text);
				}
				eventInfo.addView(extraEventTexts[j], param);
				extraEventIcons[j] = new ImageView(this);
				LayoutParams iconParam = new LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				extraEventIcons[j].setScaleType(ScaleType.FIT_START);
				extraEventIcons[j].setImageResource(R.drawable.line);
				eventInfo.addView(extraEventIcons[j], iconParam);
			} else { // 固定の表示枠に収まるイベント
				// Restores the default colors, because slot 0 may still carry the "no event" color
				// from an earlier day.
				eventTexts[i].setTextColor(eventTextColors);
				String text = fitTextToView(eventdata.getEventDetail(),
						eventTexts[i]);
				if (eventdata.isAllDay()) {
					String allDayString = getString(R.string.schedule_checkbox);
					eventTexts[i].setText(allDayString + "  " + text);
				} else {
					String dateRange = formatDateRange(
							eventdata.getStartCalendar(),
							eventdata.getEndCalendar());
					eventTexts[i].setText(dateRange + "  " + text);
				}
			}
		}

		// 網かけ、マーカークリア
		selectedDateView.setAfternoon(false);
		selectedDateView.setMorning(false);
		// Set event dates
		for (int k = 0; k < scheduleList.size(); k++) {
			CalendarEvent eventdata = (CalendarEvent) scheduleList.get(k);
			if (eventdata.isAm())
				selectedDateView.setMorning(true);
			else
				selectedDateView.setAfternoon(true);
			selectedDateView.invalidate();
		}

		// ProgressDialogを閉じる
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	// month is zero-based and day is 1-based, and the values are stored in the static fields read
	// across the class.
	final void setDate(int year, int month, int day) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;

		yearMonthText.setText(formatYearMonth(selectedYear, selectedMonth + 1));

		// The grid refresh thread and its dialog start only when CarrierSettings.getFontName() is
		// non-empty. Otherwise only the header text changes.
		if (!"".equals(CarrierSettings.getFontName())) {
			if (loadingDialog == null) {
				loadingDialog = DialogHelper.showNetProgress(this);
			}
			// Create calendar
			new CalendarRefreshThread(this).start();
		}
	}

	/**
	 * Apply portrait layout.
	 * 
	 * @param pointDesc
	 */
	private void applyPortraitLayout(Point pointDesc) {
		// Undoes applyLandscapeLayout, giving the event panel a 30 px top margin only on screens
		// taller than 480 px, the same rule onCreate uses.
		LinearLayout.LayoutParams pd = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		LinearLayout rightPanel = (LinearLayout) findViewById(R.id.RightOrBottomPanel);
		if (pointDesc.y > 480) {
			pd.topMargin = 30;
			rightPanel.setLayoutParams(pd);
		} else {
			pd.topMargin = 0;
			rightPanel.setLayoutParams(pd);
		}

		// 年月を元のサイズに
		yearMonthText.setTextSize(18);

		// 矢印を元のサイズに
		ImageButton rightBtn = (ImageButton) findViewById(R.id.afterMon);
		// Integer.MAX_VALUE lifts the maximum-width cap set for landscape, so the views go back to
		// their natural size.
		rightBtn.setMaxWidth(Integer.MAX_VALUE);
		ImageButton leftBtn = (ImageButton) findViewById(R.id.beforeMon);
		leftBtn.setMaxWidth(Integer.MAX_VALUE);

		for (ImageView imageView : weekImages)
			imageView.setMaxWidth(Integer.MAX_VALUE);

		for (CalDateView calDateView : dateViews) {
			calDateView.setMaxWidth(Integer.MAX_VALUE);
			// A null matrix clears the landscape zoom on each date cell.
			calDateView.setChangeSizeMatrix(null);
		}

		FrameLayout titleLayout = (FrameLayout) findViewById(R.id.flYearMonTitle);
		Resources res = getResources();
		// Puts back the unscaled resource drawables in place of the shrunk bitmap copies.
		Drawable origDrawable = res.getDrawable(R.drawable.ym_back);
		titleLayout.setBackgroundDrawable(origDrawable);

		LinearLayout weekLayout = (LinearLayout) findViewById(R.id.llWeekTitle);
		origDrawable = res.getDrawable(R.drawable.cal_back);
		weekLayout.setBackgroundDrawable(origDrawable);
	}

	/**
	 * 予定フリック画面を指定タブで開く.
	 * 
	 * @param openTab
	 */
	final void openScheduleFlick(int openTab) {
		// Checks in order: the function limit, then network connectivity, and only then opens the
		// screen.
		if (accountStore.parseFlag(accountStore.getFuncCalendar())) {
			DialogHelper.showLimitMessage(this);
		} else if (!DialogHelper
				.isNetworkConnected(this)) {
			DialogHelper.showNetworkError(this);
		} else {
			final Intent intent = new Intent(this, ScheduleFlickActivity.class);

			// Only the start date of the selected cell is set, as zero-padded strings with a
			// 1-based month.
			CalendarEvent schedule = new CalendarEvent();
			schedule.setStartYear(CommonUtils
					.formatFourDigits(selectedDateView.getYear()));
			schedule.setStartMonth(CommonUtils
					.formatTwoDigits(selectedDateView.getMonth() + 1));
			schedule.setStartDay(CommonUtils
					.formatTwoDigits(selectedDateView.getDay()));
			intent.putExtra("SCHEDULE", schedule);
			// The tab is handed over through the static MyPanelSwitcher.defaultIndex, so it must
			// be set before startActivityForResult.
			MyPanelSwitcher.defaultIndex = openTab;
			// Request code 2 makes onActivityResult reload the selected date unless the result is
			// cancelled.
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * ポップアップメニュー選択時の処理.
	 * 
	 */
	final void createAndOpen(int menuId) {
		// owner identifies this activity to ActivityStack.pop for the home item.
		final String owner = getClass().getSimpleName();
		AppBean appState = (AppBean) getApplication();
		switch (menuId) {
		// The new event is prefilled with the selected cell's date and the current hour. Request
		// code 0 makes a non-cancelled result reload the date through setDate.
		case 10: // スケジュール：イベント追加
			if (accountStore.parseFlag(accountStore.getFuncCalendar())) {
				DialogHelper.showLimitMessage(this);
			} else {
				CalendarEvent data = new CalendarEvent();
				data.setStartYear(CommonUtils
						.formatFourDigits(selectedDateView.getYear()));
				data.setStartMonth(CommonUtils
						.formatTwoDigits(selectedDateView.getMonth() + 1));
				data.setStartDay(CommonUtils
						.formatTwoDigits(selectedDateView.getDay()));
				Calendar cal = Calendar.getInstance();
				data.setBeginHour(CommonUtils
						.formatTwoDigits(cal.get(Calendar.HOUR_OF_DAY)));
				// 予定入力画面に遷移
				Intent newIntent = new Intent(this, ScheduleInputView.class);
				newIntent.putExtra("OPEN_MODE", 0);
				newIntent.putExtra("SCH_DATA", data);
				startActivityForResult(newIntent, 0);
			}
			break;
		case 12:
			if (accountStore.parseFlag(accountStore.getFuncCalendar())) {
				DialogHelper.showLimitMessage(this);
			} else {
				if (!DialogHelper
						.isNetworkConnected(this)) {
					DialogHelper.showNetworkError(this);
				} else {
					// Builds a yyyy/MM/dd string from the selected cell for the report screen.
					String sStrMon = CommonUtils
							.formatFourDigits(selectedDateView.getYear())
							+ "/"
							+ CommonUtils.formatTwoDigits(selectedDateView.getMonth() + 1) + "/"
							+ CommonUtils.formatTwoDigits(selectedDateView.getDay());
					// 報告書追加画面に遷移
					Intent newIntent = new Intent(this, DailyReportEditView.class);
					newIntent.putExtra("MODE", 0);
					newIntent.putExtra("DATE", sStrMon);
					startActivity(newIntent);
				}
			}
			break;
		case 1: // 今日の予定
			if (!DialogHelper
					.isNetworkConnected(this)) {
				DialogHelper.showNetworkError(this);
			} else {
				// Jumps to today through setDate, which rebuilds the grid for that month.
				Calendar iCalendar = Calendar.getInstance();
				setDate(iCalendar.get(Calendar.YEAR), iCalendar
						.get(Calendar.MONTH), iCalendar.get(Calendar.DAY_OF_MONTH));
			}
			break;
		case 19:
			// Menu ids 19, 20 and 21 open flick tabs 2, 1 and 0.
			openScheduleFlick(2); // 予定フリック画面を指定タブで開く
			break;

		case 20:
			openScheduleFlick(1); // 予定フリック画面を指定タブで開く
			break;

		case 21: // ログ
			openScheduleFlick(0); // 予定フリック画面を指定タブで開く
			break;
		case 22: // アルバム
			if (!DialogHelper
					.isNetworkConnected(this)) {
				DialogHelper.showNetworkError(this);
			} else {
				Intent intent = new Intent(this,
						AlbumPictureFolderView.class);
				intent.putExtra("OPEN_MODE", 1);
				intent.putExtra("MODE_TYPE", AlbumMode.ALBUM);
				// The folder id is built from the static selected fields, not from
				// selectedDateView. %4d pads the year with spaces, and %02d zero-pads month and
				// day.
				intent.putExtra("CURRENT_FOLDERID", String.format(
						"/FOLDER/%s/%4d/%02d/%02d", appState.getPhotosFolderName(), selectedYear,
						selectedMonth + 1, selectedDay));
				startActivity(intent);
			}
			break;

		case 23: // 音声
			if (!DialogHelper
					.isNetworkConnected(this)) {
				DialogHelper.showNetworkError(this);
			} else {
				Intent intent = new Intent(this,
						AlbumPictureFolderView.class);
				intent.putExtra("OPEN_MODE", 1);
				intent.putExtra("MODE_TYPE", AlbumMode.AUDIO);
				intent.putExtra("CURRENT_FOLDERID", String.format(
						"/FOLDER/%s/%4d/%02d/%02d", appState.getRecorderFolderName(), selectedYear,
						selectedMonth + 1, selectedDay));
				startActivity(intent);
			}

			break;
		case 24: // メモ帳
			if (!DialogHelper
					.isNetworkConnected(this)) {
				DialogHelper.showNetworkError(this);
			} else {
				Intent intent = new Intent(this,
						AlbumPictureFolderView.class);
				intent.putExtra("OPEN_MODE", 1);
				intent.putExtra("MODE_TYPE", AlbumMode.TEXT);
				intent.putExtra("CURRENT_FOLDERID", String.format(
						"/FOLDER/%s/%4d/%02d/%02d", appState.getMemoFolderName(), selectedYear,
						selectedMonth + 1, selectedDay));
				startActivity(intent);
			}
			break;

		// Home leaves through ActivityStack rather than by calling finish directly.
		case 999: // ホーム
			ActivityStack.pop(owner, this);
			break;
		}
	}

	// Acts only on key-up events. Arrow keys move the selection 7 or 1 cells and then load the
	// events of the newly selected cell, while center opens flick tab 2. Key-down events and other
	// keys go to the superclass.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean rtn = true;

		int action = event.getAction();

		if (action == KeyEvent.ACTION_UP) {
			int keyCode = event.getKeyCode();

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				moveSelection(-7);
				showDate(selectedDateView.getYear(), selectedDateView.getMonth(),
						selectedDateView.getDay());
				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				moveSelection(7);
				showDate(selectedDateView.getYear(), selectedDateView.getMonth(),
						selectedDateView.getDay());
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				moveSelection(-1);
				showDate(selectedDateView.getYear(), selectedDateView.getMonth(),
						selectedDateView.getDay());
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				moveSelection(1);
				showDate(selectedDateView.getYear(), selectedDateView.getMonth(),
						selectedDateView.getDay());
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				openScheduleFlick(2);
				break;

			default:
				rtn = super.dispatchKeyEvent(event);
				break;
			}
		} else {
			rtn = super.dispatchKeyEvent(event);
		}
		return rtn;
	}

	/**
	 * リターンコード別処理.
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 0 comes from the event input screen and code 2 from the flick screen. Both
		// reload the current selection unless cancelled.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_CANCELED) {
				return;
			} else {
				setDate(selectedYear, selectedMonth, selectedDay);
			}
			break;

		case 1:
			// Reads YEAR and MONTH from the SELECT_RESULT preferences and jumps to day 1 of that
			// month. Missing keys default to 0.
			if (resultCode != RESULT_CANCELED) {
				SharedPreferences prefs = getSharedPreferences("SELECT_RESULT",
						MODE_PRIVATE);
				setDate(prefs.getInt("YEAR", 0), prefs.getInt("MONTH", 0), 1);
			}
			break;

		case 2:
			if (resultCode != RESULT_CANCELED) {
				setDate(selectedYear, selectedMonth, selectedDay);
			}
			break;
		default:
		}
	}

	/**
	 * 縦横回転.
	 * 
	 * @param newConfig
	 *            設定
	 * 
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Lays the panels out side by side in landscape and stacked in portrait, then applies the
		// matching sizing.
		super.onConfigurationChanged(newConfig);
		Point pointDesc = getScreenSize();
		LinearLayout calendarView = (LinearLayout) findViewById(R.id.CalendarView);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			calendarView.setOrientation(LinearLayout.HORIZONTAL);
			applyLandscapeLayout(pointDesc);

		} else {
			calendarView.setOrientation(LinearLayout.VERTICAL);
			applyPortraitLayout(pointDesc);
		}
	}

	/**
	 * 初期表示.
	 * 
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// 新しいタイトルバー
		Window window = getWindow();
		// requestFeature must come before setContentView, or the window rejects the custom title.
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.calendar);
		ActionBarHelper header = new ActionBarHelper(window);
		header.setTitleRes(R.string.topapp_calendar, true);
		header.setListener(new CalendarTouchCallback(this));
		HandlerRegistry.setUpdateHandler(monthLoadHandler);
		accountStore = new PrefStore(getApplicationContext());
		scheduleRepository = new ShareServerClient(this);

		yearMonthText = (TextView) findViewById(R.id.txtYearMon);
		yearMonthText.setTextSize(18);
		yearMonthText.setOnClickListener(new OpenMonthPickerClickListener(this));
		
		final LinearLayout llWeekTitle = (LinearLayout) findViewById(R.id.llWeekTitle);
		llWeekTitle.setOnClickListener(new OpenMonthPickerListener(this));

		final ImageButton prevImageButton = (ImageButton) findViewById(R.id.beforeMon);
		if (CarrierSettings.carrier != ServerType.ENET) {
			prevImageButton.setImageResource(R.drawable.ic_arrow_left);
		} else {
			prevImageButton.setImageResource(R.drawable.ic_arrow_left_2);
		}
		prevImageButton.setOnClickListener(new PrevMonthClickListener(this));

		final ImageButton nextButton = (ImageButton) findViewById(R.id.afterMon);
		if (CarrierSettings.carrier != ServerType.ENET)
			nextButton.setImageResource(R.drawable.ic_arrow_right);
		else
			nextButton.setImageResource(R.drawable.ic_arrow_right_2);
		nextButton.setOnClickListener(new NextMonthClickListener(this));

		weekImages = new ImageView[7];
		weekImages[0] = (ImageView) findViewById(R.id.ivWeek01);
		weekImages[1] = (ImageView) findViewById(R.id.ivWeek02);
		weekImages[2] = (ImageView) findViewById(R.id.ivWeek03);
		weekImages[3] = (ImageView) findViewById(R.id.ivWeek04);
		weekImages[4] = (ImageView) findViewById(R.id.ivWeek05);
		weekImages[5] = (ImageView) findViewById(R.id.ivWeek06);
		weekImages[6] = (ImageView) findViewById(R.id.ivWeek07);

		final TypedArray weeks = getResources().obtainTypedArray(
				R.array.cal_image_weeks);
		// (i + 1) % 7 rotates the typed array by one: column 0 uses entry 1, and column 6 uses
		// entry 0 when i is 6. cal_sun is the fallback. The loop assumes the array has at most
		// seven entries.
		for (int i = 0; i < weeks.length(); i++) {
			weekImages[i].setImageResource(weeks.getResourceId((i + 1) % 7,
					R.drawable.cal_sun));
		}
		weeks.recycle();

		// Every cell is looked up by id, so the layout must contain all 42 CalDate views.
		dateViews = new CalDateView[DAY_CELL_COUNT]; // DayView

		dateViews[0] = (CalDateView) findViewById(R.id.CalDate01);
		dateViews[1] = (CalDateView) findViewById(R.id.CalDate02);
		dateViews[2] = (CalDateView) findViewById(R.id.CalDate03);
		dateViews[3] = (CalDateView) findViewById(R.id.CalDate04);
		dateViews[4] = (CalDateView) findViewById(R.id.CalDate05);
		dateViews[5] = (CalDateView) findViewById(R.id.CalDate06);
		dateViews[6] = (CalDateView) findViewById(R.id.CalDate07);
		dateViews[7] = (CalDateView) findViewById(R.id.CalDate08);
		dateViews[8] = (CalDateView) findViewById(R.id.CalDate09);
		dateViews[9] = (CalDateView) findViewById(R.id.CalDate10);
		dateViews[10] = (CalDateView) findViewById(R.id.CalDate11);
		dateViews[11] = (CalDateView) findViewById(R.id.CalDate12);
		dateViews[12] = (CalDateView) findViewById(R.id.CalDate13);
		dateViews[13] = (CalDateView) findViewById(R.id.CalDate14);
		dateViews[14] = (CalDateView) findViewById(R.id.CalDate15);
		dateViews[15] = (CalDateView) findViewById(R.id.CalDate16);
		dateViews[16] = (CalDateView) findViewById(R.id.CalDate17);
		dateViews[17] = (CalDateView) findViewById(R.id.CalDate18);
		dateViews[18] = (CalDateView) findViewById(R.id.CalDate19);
		dateViews[19] = (CalDateView) findViewById(R.id.CalDate20);
		dateViews[20] = (CalDateView) findViewById(R.id.CalDate21);
		dateViews[21] = (CalDateView) findViewById(R.id.CalDate22);
		dateViews[22] = (CalDateView) findViewById(R.id.CalDate23);
		dateViews[23] = (CalDateView) findViewById(R.id.CalDate24);
		dateViews[24] = (CalDateView) findViewById(R.id.CalDate25);
		dateViews[25] = (CalDateView) findViewById(R.id.CalDate26);
		dateViews[26] = (CalDateView) findViewById(R.id.CalDate27);
		dateViews[27] = (CalDateView) findViewById(R.id.CalDate28);
		dateViews[28] = (CalDateView) findViewById(R.id.CalDate29);
		dateViews[29] = (CalDateView) findViewById(R.id.CalDate30);
		dateViews[30] = (CalDateView) findViewById(R.id.CalDate31);
		dateViews[31] = (CalDateView) findViewById(R.id.CalDate32);
		dateViews[32] = (CalDateView) findViewById(R.id.CalDate33);
		dateViews[33] = (CalDateView) findViewById(R.id.CalDate34);
		dateViews[34] = (CalDateView) findViewById(R.id.CalDate35);
		dateViews[35] = (CalDateView) findViewById(R.id.CalDate36);
		dateViews[36] = (CalDateView) findViewById(R.id.CalDate37);
		dateViews[37] = (CalDateView) findViewById(R.id.CalDate38);
		dateViews[38] = (CalDateView) findViewById(R.id.CalDate39);
		dateViews[39] = (CalDateView) findViewById(R.id.CalDate40);
		dateViews[40] = (CalDateView) findViewById(R.id.CalDate41);
		dateViews[41] = (CalDateView) findViewById(R.id.CalDate42);

		eventTexts = new TextView[MAX_VISIBLE_EVENTS];
		eventTexts[0] = (TextView) findViewById(R.id.tvEvent1);
		eventTexts[1] = (TextView) findViewById(R.id.tvEvent2);
		eventTexts[2] = (TextView) findViewById(R.id.tvEvent3);
		eventTexts[3] = (TextView) findViewById(R.id.tvEvent4);
		eventTexts[4] = (TextView) findViewById(R.id.tvEvent5);
		eventTexts[5] = (TextView) findViewById(R.id.tvEvent6);
		eventTexts[6] = (TextView) findViewById(R.id.tvEvent7);
		eventTexts[7] = (TextView) findViewById(R.id.tvEvent8);
		eventTexts[8] = (TextView) findViewById(R.id.tvEvent9);
		// Captured before any slot changes color, so refreshEvents can restore the layout's
		// original colors.
		eventTextColors = eventTexts[0].getTextColors();

		Point pointDesc = getScreenSize();

		// Apply layout parameters
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.CalendarView);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			applyLandscapeLayout(pointDesc);
		} else {
			LinearLayout.LayoutParams pd = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			LinearLayout rightPanel = (LinearLayout) findViewById(R.id.RightOrBottomPanel);
			if (pointDesc.y > 480) {
				pd.topMargin = 30;
				rightPanel.setLayoutParams(pd);
			} else {
				pd.topMargin = 0;
				rightPanel.setLayoutParams(pd);
			}
		}

		Calendar calendar = Calendar.getInstance();
		// Zero means no earlier selection in this process, so today is used. Otherwise the
		// previous selection is kept.
		if (selectedYear == 0) {
			selectedYear = calendar.get(Calendar.YEAR);
			selectedMonth = calendar.get(Calendar.MONTH);
			selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		}

		// Starts the first grid load before the cell listeners are attached below.
		setDate(selectedYear, selectedMonth, selectedDay);

		for (int i = 0; i < dateViews.length; i++) {
			// Each cell gets its own click and long-click listener bound to this activity.
			dateViews[i].setOnClickListener(new DayClickListener(this));
			dateViews[i].setOnLongClickListener(new DateLongClickListener(this));
		}

		((LinearLayout) findViewById(R.id.eventLayoutInfo))
				.setOnClickListener(new ViewModeClickListener(this));
	}

	@Override
	public void onDestroy() {
		// Unregisters the handler before teardown, so HandlerRegistry no longer points at this
		// activity.
		HandlerRegistry.setUpdateHandler(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back leaves through ActivityStack and returns false instead of calling the default back
		// handling.
		case KeyEvent.KEYCODE_BACK:
			ActivityStack.pop(getClass().getSimpleName(), this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
