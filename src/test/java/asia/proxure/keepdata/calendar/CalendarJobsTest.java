/*
 * Drives the calendar screens from TopMain's home menu against the test's StubServer: the month
 * view's day marks and event lines, the day view's schedule, report and log tabs, and creating,
 * editing, deleting and validating schedules in ScheduleInputView. Schedules are seeded and
 * checked through the app's own ShareServerClient, so the server side is both written and read by
 * the client under test. Public static helpers read list rows as joined text, tap rows and menu
 * items by their text, open the next started activity, and wait for loadingDialog to clear or
 * adapters to be set. The config swaps Robolectric's TabHost shadows for empty ones, so the real
 * TabHost code runs.
 */
package asia.proxure.keepdata.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import asia.proxure.keepdata.TestSession;
import asia.proxure.keepdata.TopMain;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.shareserver.CalendarEvent;
import asia.proxure.shareserver.ShareServerClient;
import jp.co.nsw.appnow.R;

/** Calendar jobs from the home menu against the stand-in share server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CalendarJobsTest.RealTabHost.class, CalendarJobsTest.RealTabSpec.class})
public class CalendarJobsTest {
	/** The real tab host: Robolectric's own keeps its tabs out of the TabWidget, whose report tab the day view hides. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// An empty shadow, so TabSpec runs its real code as well and its tabs are created the same way
	// RealTabHost hosts them.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private TestSession session;

	@After
	public void tearDown() {
		// debugMode is static. One test turns it on to show the report tab, and it must not stay
		// on for later tests.
		CarrierSettings.debugMode = false;
	}

	@Before
	public void signIn() throws Exception {
		session = TestSession.signIn();
		// selectedYear is static. Setting it to 0 makes each test's calendar open on today instead
		// of the month a previous test left selected.
		CalendarView.selectedYear = 0; // a fresh process: the calendar opens on today
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The texts of each row of a list, as shown (the texts of a row joined by " / "). */
	public static List<String> rows(AdapterView<?> list) {
		// Each row is built fresh with getView(i, null, list), so rows scrolled off screen count
		// as well. Rows with no text are dropped, which shifts later indexes. rows(...).indexOf
		// matches an adapter position only while no earlier row is empty.
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			String row = texts(list.getAdapter().getView(i, null, list));
			if (!row.isEmpty())
				rows.add(row);
		}
		return rows;
	}

	// A TextView returns its own text, even when empty. A group joins the non-empty texts of its
	// VISIBLE children with " / ", recursively. For example, a row with "09:00 - 10:00" and "Team
	// meeting" gives "09:00 - 10:00 / Team meeting".
	public static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		List<String> texts = new ArrayList<>();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE && !texts(((ViewGroup) v).getChildAt(i)).isEmpty())
				texts.add(texts(((ViewGroup) v).getChildAt(i)));
		return String.join(" / ", texts);
	}

	public static void tap(AdapterView<?> list, int row) {
		// indexOf returns -1 when no row has the wanted text, so a missing item fails here rather
		// than deep inside the click.
		assertTrue(row >= 0);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** A schedule on the stand-in, saved through the app's own client. */
	private void schedule(Calendar day, int from, int to, String text) {
		CalendarEvent e = new CalendarEvent();
		e.setStartYear(String.valueOf(day.get(Calendar.YEAR)));
		// Calendar.MONTH is zero-based, so January (0) is sent as "1". Start and end fall on the
		// same day, with whole hours only.
		e.setStartMonth(String.valueOf(day.get(Calendar.MONTH) + 1));
		e.setStartDay(String.valueOf(day.get(Calendar.DATE)));
		e.setEndYear(e.getStartYear());
		e.setEndMonth(e.getStartMonth());
		e.setEndDay(e.getStartDay());
		e.setBeginHour(String.valueOf(from));
		e.setEndHour(String.valueOf(to));
		e.setEventDetail(text);
		assertEquals(0, new ShareServerClient(session.context).saveSchedule(e));
	}

	/** Home menu, calendar item: the month view once its month and day are loaded. */
	public static CalendarView openCalendar() throws Exception {
		TopMain top = Robolectric.buildActivity(TopMain.class).setup().get();
		GridView grid = top.findViewById(R.id.mainGrid);
		// Taps the home grid cell whose text equals the calendar label, found by text so a change
		// in grid order does not matter.
		tap(grid, rows(grid).indexOf(top.getString(R.string.topapp_calendar)));
		CalendarView cal = (CalendarView) next(top, CalendarView.class);
		// The calendar is ready for assertions only once its month and day loads have cleared
		// loadingDialog.
		TestSession.waitFor(() -> cal.loadingDialog == null);
		return cal;
	}

	public static Activity next(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The next activity is built from the started intent, so extras the opener passed arrive.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void menu(Activity a, int itemText) {
		// image_button3 opens a popup whose content is a ListView. The item is then tapped by its
		// text, like tap in the home grid.
		a.findViewById(R.id.image_button3).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		tap(list, rows(list).indexOf(a.getString(itemText)));
	}

	private static boolean marked(CalDateView cell, String half) {
		// Reads the cell's private boolean field named by half, "morning" or "afternoon". A 9 to
		// 10 schedule sets morning, and a 14 to 15 schedule sets afternoon.
		return ReflectionHelpers.getField(cell, half);
	}

	public static CalDateView cell(CalendarView cal, int day) {
		// Searches only the cells from firstDayIndex for monthLength entries, so days of the
		// neighbouring months shown in the grid never match. A missing day fails with the day as
		// the message.
		for (int i = cal.firstDayIndex; i < cal.firstDayIndex + cal.monthLength; i++)
			if (cal.dateViews[i].getDay() == day)
				return cal.dateViews[i];
		throw new AssertionError(day);
	}

	/** Taps a day of the month shown and waits for its schedules. */
	public static void select(CalendarView cal, int day) throws Exception {
		cell(cal, day).performClick();
		TestSession.waitFor(() -> cal.loadingDialog == null);
	}

	@Test
	public void monthCalendarShowsTheMonthsSchedules() throws Exception {
		Calendar today = Calendar.getInstance(), next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// Adding one month and then setting day 15 always gives a valid date, whatever today is.
		next.set(Calendar.DATE, 15);
		schedule(today, 9, 10, "Morning meeting");
		schedule(next, 14, 15, "Site visit");

		CalendarView cal = openCalendar();
		CalDateView todayCell = cell(cal, today.get(Calendar.DATE));
		assertTrue(marked(todayCell, "morning"));
		assertTrue(!marked(todayCell, "afternoon"));
		// An event line is "HH:mm - HH:mm", two spaces, then the schedule text.
		assertEquals("09:00 - 10:00  Morning meeting", ((TextView) cal.findViewById(R.id.tvEvent1)).getText().toString());

		cal.findViewById(R.id.afterMon).performClick();
		TestSession.waitFor(() -> cal.loadingDialog == null);
		// selectedMonth is zero-based like Calendar.MONTH, so the two compare directly after
		// afterMon moves the view one month ahead.
		assertEquals(next.get(Calendar.MONTH), CalendarView.selectedMonth);
		assertTrue(marked(cell(cal, 15), "afternoon"));
		select(cal, 15);
		assertEquals("14:00 - 15:00  Site visit", ((TextView) cal.findViewById(R.id.tvEvent1)).getText().toString());
	}

	@Test
	public void dayViewShowsScheduleReportAndLogTabs() throws Exception {
		CarrierSettings.debugMode = true; // the report tab shows in debug mode only
		Calendar today = Calendar.getInstance();
		schedule(today, 9, 10, "Team meeting");
		// Report files live under Report/<yyyy/MM/dd> in the account's folder. The day view lists
		// the files of the selected day from there.
		File day = new File(TestSession.server().myFolder(session.account), "Report/" + CommonUtils.formatDate("yyyy/MM/dd", today.getTimeInMillis()));
		day.mkdirs();
		// A report holds one entityDefine element per field, built by entity. The report row later
		// shows the start and end times, subjectTxt and detailTxt.
		Files.write(new File(day, "20240101090000.rpt").toPath(), ("<dailyreport>" + entity("subjectTxt", 1, "Client A", "")
				+ entity("startBtn", 2, "", "Mon, 01 Jan 2024 09:00:00 UTC")
				+ entity("endBtn", 2, "", "Mon, 01 Jan 2024 10:00:00 UTC") + entity("detailTxt", 4, "Went well", "") + "</dailyreport>").getBytes("UTF-8"));

		CalendarView cal = openCalendar();
		menu(cal, R.string.menu_event);
		ScheduleFlickActivity flick = (ScheduleFlickActivity) next(cal, ScheduleFlickActivity.class);
		TestSession.waitFor(() -> flick.scheduleList.getAdapter() != null && flick.scheduleList.progressDialog == null);
		// A schedule row joins its time line (with an empty place), its range and owner, and its
		// text.
		assertEquals("[09:00 - 10:00   / [Personal] - Owner: Test User / Team meeting]", rows(flick.scheduleList).toString());

		flick.tabHost.setCurrentTab(1);
		TestSession.waitFor(() -> flick.reportList.getAdapter() != null);
		assertEquals("[2024-01-01 09:00 - 2024-01-01 10:00 / Client A / Went well]", rows(flick.reportList).toString());

		flick.tabHost.setCurrentTab(0);
		TestSession.waitFor(() -> flick.logList.getAdapter() != null && flick.progressDialog == null);
		String log = rows(flick.logList).toString();
		// The log lists the schedule's text, then a non-space entry, and later the log_add_event
		// label, so adding the schedule is what it recorded.
		assertTrue(log, log.matches(".*Team meeting \\S.* " + flick.getString(R.string.log_add_event) + ".*"));
	}

	private static String entity(String name, int type, String value, String date) {
		// Every field is written as plain element text. A value or date containing XML markup
		// would not be escaped.
		return "<entityDefine><name>" + name + "</name><type>" + type + "</type><value>" + value + "</value><dateValue>" + date + "</dateValue></entityDefine>";
	}

	/** The schedules of a day on the stand-in, through the app's own client. */
	private List<CalendarEvent> onServer(Calendar day) {
		// Reads the server's schedules for the day through the app's client, with the month sent
		// one-based.
		return new ShareServerClient(session.context).listScheduleByDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
	}

	/** The input screen's date and time dialog for a button: sets the time and confirms. */
	static void pickTime(ScheduleInputView input, int button, int hour, int minute) {
		// The button opens the date and time dialog. Only hour and minute change, so the date the
		// button already shows is kept when confirming.
		input.findViewById(button).performClick();
		input.timePicker.setCurrentHour(hour);
		input.timePicker.setCurrentMinute(minute);
		confirm();
	}

	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so the dialog's click handlers update the input screen before the next
		// step.
		ShadowLooper.idleMainLooper();
	}

	static ScheduleInputView openInput(Activity from) throws Exception {
		ScheduleInputView input = (ScheduleInputView) next(from, ScheduleInputView.class);
		// The input screen is usable once its department list (busyoList) has loaded.
		TestSession.waitFor(() -> input.busyoList != null);
		return input;
	}

	/** Saves the input screen and hands its result back to the screen that opened it. */
	static void save(ScheduleInputView input, Activity opener) throws Exception {
		input.findViewById(R.id.btnOK).performClick();
		TestSession.waitFor(input::isFinishing);
		// Robolectric does not hand results back on its own, so the opener receives RESULT_OK with
		// no data for the request it started. That is what makes it reload its schedules.
		shadowOf(opener).receiveResult(shadowOf(opener).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
	}

	@Test
	public void createEditAndDeleteASchedule() throws Exception {
		Calendar today = Calendar.getInstance();
		CalendarView cal = openCalendar();
		menu(cal, R.string.btn_com_new_event);
		ScheduleInputView input = openInput(cal);
		// Sets a start of 10:00 and an end of 11:30, which the month view then shows as "10:00 -
		// 11:30".
		pickTime(input, R.id.btnStartTime, 10, 0);
		pickTime(input, R.id.btnEndTime, 11, 30);
		((EditText) input.findViewById(R.id.etEvent)).setText("Design review");
		((EditText) input.findViewById(R.id.etPlace)).setText("Room 4");
		save(input, cal);
		assertEquals("Design review", onServer(today).get(0).getEventDetail());
		TestSession.waitFor(() -> cal.loadingDialog == null);
		assertEquals("10:00 - 11:30  Design review", ((TextView) cal.findViewById(R.id.tvEvent1)).getText().toString());

		menu(cal, R.string.menu_event);
		ScheduleFlickActivity flick = (ScheduleFlickActivity) next(cal, ScheduleFlickActivity.class);
		TestSession.waitFor(() -> flick.scheduleList.getAdapter() != null && flick.scheduleList.progressDialog == null);
		tap(flick.scheduleList, 0);
		input = openInput(flick);
		((EditText) input.findViewById(R.id.etEvent)).setText("Design review (moved)");
		// The new start of 15:00 is after the old end of 11:30, so the end moves to one hour past
		// the start, 16:00. The place entered earlier stays.
		pickTime(input, R.id.btnStartTime, 15, 0);
		save(input, flick);
		TestSession.waitFor(() -> flick.scheduleList.progressDialog == null);
		assertEquals("[15:00 - 16:00  Room 4 / [Personal] - Owner: Test User / Design review (moved)]", rows(flick.scheduleList).toString());
		// Editing replaces the schedule, so the day still holds exactly one.
		assertEquals(1, onServer(today).size());

		// Opens the drop menu of the first row and deletes through it. The positive button of the
		// confirmation dialog carries out the delete.
		flick.scheduleList.getAdapter().getView(0, null, flick.scheduleList).findViewById(R.id.llDropMenu).performClick();
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(popup, rows(popup).indexOf(flick.getString(R.string.action_del)));
		confirm();
		TestSession.waitFor(() -> flick.scheduleList.getCount() == 1); // the footer only
		assertTrue(onServer(today).isEmpty());
	}

	private static void saveExpecting(ScheduleInputView input, int toast) {
		input.findViewById(R.id.btnOK).performClick();
		assertEquals(input.getString(toast), ShadowToast.getTextOfLatestToast());
		// A failed check shows its toast and keeps the screen open, so the same input can be
		// corrected and saved again.
		assertTrue(!input.isFinishing());
	}

	@Test
	public void scheduleInputChecksTimesTextRangeAndAllDay() throws Exception {
		Calendar today = Calendar.getInstance();
		CalendarView cal = openCalendar();
		menu(cal, R.string.btn_com_new_event);
		ScheduleInputView input = openInput(cal);
		Button start = input.findViewById(R.id.btnStartTime), end = input.findViewById(R.id.btnEndTime);
		// a start after the end moves the end one hour past it, here into the next day
		pickTime(input, R.id.btnStartTime, 23, 30);
		Calendar next = (Calendar) today.clone();
		next.add(Calendar.DATE, 1);
		assertEquals(CommonUtils.formatDate("yyyy/MM/dd", next.getTimeInMillis()) + " 00:30", end.getText().toString());
		input.findViewById(R.id.btnEndTime).performClick();
		// Putting the end back on today at 22:00 makes it earlier than the 23:30 start, so saving
		// must fail with the date error.
		input.datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		input.timePicker.setCurrentHour(22);
		confirm();
		((EditText) input.findViewById(R.id.etEvent)).setText("Holiday");
		saveExpecting(input, R.string.sch_input_date_error);

		// all day: 00:00 to 23:59, without the order check
		((CheckBox) input.findViewById(R.id.ckAllday)).setChecked(true);
		// All day disables both time buttons and fixes them at 00:00 and 23:59, so the failed time
		// order no longer blocks saving.
		assertTrue(!start.isEnabled() && !end.isEnabled() && start.getText().toString().endsWith(" 00:00") && end.getText().toString().endsWith(" 23:59"));
		((EditText) input.findViewById(R.id.etEvent)).setText("");
		saveExpecting(input, R.string.sch_event_error);
		((EditText) input.findViewById(R.id.etEvent)).setText("Holiday");
		((Spinner) input.findViewById(R.id.spinnerRange)).setSelection(1); // department, none chosen
		saveExpecting(input, R.string.sch_input_busyo_error);
		((Spinner) input.findViewById(R.id.spinnerRange)).setSelection(0);
		save(input, cal);
		CalendarEvent saved = onServer(today).get(0);
		assertTrue(saved.isAllDay() && saved.isAm());
		// The saved all-day schedule keeps two-digit hour and minute strings, 00:00 to 23:59, and
		// the month view shows it as "All day" followed by the text.
		assertEquals("00 00 23 59", saved.getBeginHour() + " " + saved.getBeginMin() + " " + saved.getEndHour() + " " + saved.getEndMin());
		TestSession.waitFor(() -> cal.loadingDialog == null);
		assertEquals("All day  Holiday", ((TextView) cal.findViewById(R.id.tvEvent1)).getText().toString());
	}
}
