/*
 * Drives the daily report feature under Robolectric, signed in through TestSession against a test
 * share server. The first test goes from the calendar to the report editor, attaches a file picked
 * in the share folder browser, saves, and checks the report file written under the account's
 * folder. It then reopens that report from the report list and edits it. The second test checks
 * the form that ReportXml loads, a round trip through toXml, the editor's checks on details and
 * times, and copying a report to a picked date.
 */
package asia.proxure.keepdata.report;

import static asia.proxure.keepdata.calendar.CalendarJobsTest.confirm;
import static asia.proxure.keepdata.calendar.CalendarJobsTest.menu;
import static asia.proxure.keepdata.calendar.CalendarJobsTest.next;
import static asia.proxure.keepdata.calendar.CalendarJobsTest.rows;
import static asia.proxure.keepdata.calendar.CalendarJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.ShareFolderView;
import asia.proxure.keepdata.TestSession;
import asia.proxure.keepdata.calendar.CalendarJobsTest;
import asia.proxure.keepdata.calendar.CalendarView;
import asia.proxure.keepdata.calendar.ScheduleFlickActivity;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

/** The daily report job (the form of res/xml) from the calendar against the stand-in share server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CalendarJobsTest.RealTabHost.class, CalendarJobsTest.RealTabSpec.class})
public class ReportJobsTest {
	// Made fresh for each test by signIn; gives the account whose server folder is checked and the
	// Android context.
	private TestSession session;

	@Before
	public void signIn() throws Exception {
		session = TestSession.signIn();
		// selectedYear is static, so a value left by an earlier test would otherwise carry into
		// this one.
		CalendarView.selectedYear = 0;
		CarrierSettings.debugMode = true; // the app offers daily reports in debug mode only
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// debugMode is static; switching it off again keeps other test classes from seeing it on.
		CarrierSettings.debugMode = false;
	}

	/** The view of a form that shows the text or hint, searched depth first. */
	static <T extends View> T field(View v, String text) {
		// A view matches on its text or on its hint, both exactly. A missing hint becomes the
		// string "null" through String.valueOf.
		if (v instanceof TextView && (text.equals(((TextView) v).getText().toString()) || text.equals(String.valueOf(((TextView) v).getHint()))))
			return (T) v;
		// Only ViewGroups are searched, in child order, so when two views show the same text the
		// first one found depth first is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = field(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return (T) found;
		}
		// Null when nothing in the subtree matches; callers that cast or click then fail.
		return null;
	}

	// Returns the first row whose text is name or starts with name plus " / ". For example, name
	// "plan.txt" matches "plan.txt / 8" but not "plan.txt.bak / 8".
	static View row(Activity a, String name) throws Exception {
		ListView list = a.findViewById(android.R.id.list);
		// Rows may arrive after the listing call, so this waits until a matching row shows up.
		TestSession.waitFor(() -> rows(list).stream().anyMatch(r -> (r + " / ").startsWith(name + " / ")));
		int i = 0;
		// The loop has no upper bound and relies on the wait above having seen the row.
		while (!(texts(list.getAdapter().getView(i, null, list)) + " / ").startsWith(name + " / "))
			i++;
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void createEditAndViewADailyReport() throws Exception {
		// The file is written straight into the server folder so the browser lists it under My
		// folder/docs. Its 8 bytes are the size checked in the saved report.
		File plan = new File(TestSession.server().myFolder(session.account), "docs/plan.txt");
		plan.getParentFile().mkdirs();
		Files.writeString(plan.toPath(), "the plan");
		CalendarView cal = CalendarJobsTest.openCalendar();
		Calendar other = Calendar.getInstance(); // a day other than today
		// Takes day 1, or day 2 when today is the 1st, so the picked day never equals today. For
		// example, on the 15th it picks the 1st.
		other.set(Calendar.DATE, other.get(Calendar.DATE) == 1 ? 2 : 1);
		CalendarJobsTest.select(cal, other.get(Calendar.DATE));
		menu(cal, R.string.add_rpt);
		DailyReportEditView edit = (DailyReportEditView) next(cal, DailyReportEditView.class);
		View form = edit.getWindow().getDecorView();
		// Both fields start empty, so they are found by their hints.
		TextView subject = field(form, "Subject (customer, place)"), detail = field(form, "Report details");
		subject.setText("Client B");
		detail.setText("Demo done");
		((Button) field(form, "Office work")).performClick();

		field(form, "Attach files").performClick();
		SelectAttachedFileView attach = (SelectAttachedFileView) next(edit, SelectAttachedFileView.class);
		menu(attach, R.string.file_add);
		ShareFolderView browser = (ShareFolderView) next(attach, ShareFolderView.class);
		row(browser, "My folder/").performClick();
		row(browser, "docs/").performClick();
		// A long click on the file and then confirming picks it, which finishes the browser.
		row(browser, "plan.txt").performLongClick();
		confirm();
		assertTrue(browser.isFinishing());
		// Robolectric does not pass results back on its own, so the browser's result is handed to
		// the attachment list here.
		shadowOf(attach).receiveResult(shadowOf(attach).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("plan.txt", rows(attach.getListView()).get(0).split(" / ")[0]);
		menu(attach, R.string.btn_com_back);
		// The back press returns RESULT_CANCELED, yet the editor still shows the one attached
		// file.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("Attached files: 1", ((TextView) field(form, "Attach files")).getText().toString());

		field(form, edit.getString(R.string.btn_com_save)).performClick();
		TestSession.waitFor(edit::isFinishing);
		// Reports are saved under Report/yyyy/MM/dd of the picked day, for example
		// Report/2024/03/01.
		File day = new File(TestSession.server().myFolder(session.account), "Report/" + CommonUtils.formatDate("yyyy/MM/dd", other.getTimeInMillis()));
		assertEquals(1, day.list().length);
		String saved = Files.readString(day.listFiles()[0].toPath());
		// The attachment appears in the saved text as its name and size between bars. The message
		// argument prints the whole file on failure.
		assertTrue(saved, saved.contains("Client B") && saved.contains("Demo done") && saved.contains("|plan.txt|8|"));

		menu(cal, R.string.menu_rpt);
		ScheduleFlickActivity flick = (ScheduleFlickActivity) next(cal, ScheduleFlickActivity.class);
		ListView reports = flick.findViewById(R.id.reportlist);
		// The report list fills after the activity starts, so the test waits for its adapter.
		TestSession.waitFor(() -> reports.getAdapter() != null);
		assertTrue(rows(reports).toString(), rows(reports).get(0).endsWith(" / Client B / Demo done"));
		CalendarJobsTest.tap(reports, 0);
		edit = (DailyReportEditView) next(flick, DailyReportEditView.class);
		form = edit.getWindow().getDecorView();
		assertEquals("Client B", ((TextView) field(form, "Subject (customer, place)")).getText().toString());
		assertEquals("Attached files: 1", ((TextView) field(form, "Attach files")).getText().toString());
		((TextView) field(form, "Report details")).setText("Demo done, order next week");
		menu(edit, R.string.btn_com_save);
		TestSession.waitFor(edit::isFinishing);
		// Still one file after the edit: saving an opened report replaces it rather than adding
		// another.
		assertEquals(1, day.list().length);
		assertTrue(Files.readString(day.listFiles()[0].toPath()).contains("Demo done, order next week"));
	}

	@Test
	public void reportFormKeepsEachFieldTypeAndChecksTimesAndDetail() throws Exception {
		// the form of res/xml: one field per control type, each joined to its layout and control
		List<ReportRecord> form = ReportXml.loadEntities(session.context, 0, null);
		StringBuilder names = new StringBuilder();
		for (ReportRecord r : form) {
			names.append(r.getTitle()).append(' ');
			assertEquals(r.getTitle(), r.getKind(), r.getGroup().getType());
			assertTrue(r.getTitle(), r.getDetail().getScale() > 0);
		}
		// Eight fields in this order; the trailing space comes from the loop.
		assertEquals("titleLbl subjectTxt startBtn endBtn kindSeg detailTxt attachSel addressSel ", names.toString());
		// written and read back, each type keeps its value
		FileInfo file = new FileInfo();
		file.setFullPath("/FILE/docs/plan.txt");
		file.setParentPath("plan.txt");
		file.setSize(8);
		// attachedFiles is static, so it is cleared first to keep files from other tests out of
		// toXml's output.
		SelectAttachedFileView.attachedFiles.clear();
		SelectAttachedFileView.attachedFiles.add(file);
		String xml = ReportXml.toXml(form, "Client C", "2024/03/05 09:30", "2024/03/05 23:45", false, "Details", "a@example.com");
		StringBuilder values = new StringBuilder();
		// Each record adds its target path, then, for date fields only, its remote name
		// reformatted as yyyy/MM/dd HH:mm, then its count and a bar. The attachment's target path
		// holds the full path, name and size joined by bars.
		for (ReportRecord r : (List<ReportRecord>) ReportXml.loadEntities(session.context, 1, xml))
			values.append(r.getTargetPath()).append(r.getGroup().getType() == ControlType.CT_DATE.ordinal()
					? CommonUtils.formatDate("yyyy/MM/dd HH:mm", CommonUtils.parseCalendar(r.getRemoteName()).getTimeInMillis()) : "").append(r.getCount()).append('|');
		assertEquals("Daily report0|Client C0|2024/03/05 09:300|2024/03/05 23:450|1|Details0|/FILE/docs/plan.txt|plan.txt|8||0|a@example.com0|", values.toString());

		// the editor: empty details, then an end before the start
		DailyReportEditView edit = Robolectric.buildActivity(DailyReportEditView.class,
				new Intent(session.context, DailyReportEditView.class).putExtra("MODE", 0).putExtra("DATE", "2024/03/05")).setup().get();
		View root = edit.getWindow().getDecorView();
		Button save = field(root, edit.getString(R.string.btn_com_save));
		save.performClick();
		assertEquals(edit.getString(R.string.rpt_detail_error), ShadowToast.getTextOfLatestToast());
		((TextView) field(root, "Report details")).setText("Details");
		// The start button is found by its formatted text at the start hour and minute 0. Setting
		// hour 12 and confirming moves the end to 13:00, one hour later.
		field(root, edit.formatDateTime(2024, 3, 5, edit.startTime.getHour(), 0)).performClick();
		edit.timePicker.setCurrentHour(12);
		CalendarJobsTest.confirm();
		assertEquals("2024/03/05 13:00", edit.endTimeButton.getText().toString()); // the end follows the start
		edit.endTimeButton.performClick();
		// The end is set to 00:15, before the 12:00 start, so the save at 186 must be refused with
		// a toast while the editor stays open.
		edit.timePicker.setCurrentHour(0);
		edit.timePicker.setCurrentMinute(15);
		CalendarJobsTest.confirm();
		assertEquals("2024/03/05 00:15", edit.endTimeButton.getText().toString());
		save.performClick();
		assertEquals(edit.getString(R.string.sch_input_date_error), ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());

		// a copy to a picked date starts on that date, with the copied contents
		DatePicker picker = new DatePicker(edit);
		// DatePicker counts months from 0, so (2025, 6, 20) is 20 July 2025. The copy's getMonth
		// counts from 1, which gives the 720 checked below.
		picker.updateDate(2025, 6, 20);
		ReportItem item = new ReportItem();
		item.setData(xml);
		// The listener's onClick is called directly with no dialog. It starts a new editor from
		// the list, filled from the item's xml.
		new DatePickListener(new ReportListView(edit, null), picker, item).onClick(null, 0);
		DailyReportEditView copy = (DailyReportEditView) next(edit, DailyReportEditView.class);
		// Compares the date as one number, yyyymmdd: 2025*10000 + 7*100 + 20 = 20250720.
		assertEquals(2025 * 10000 + 720, copy.startTime.getYear() * 10000 + copy.startTime.getMonth() * 100 + copy.startTime.getDay());
		assertTrue(field(copy.getWindow().getDecorView(), "Client C") != null);
	}
}
