/*
 * Robolectric tests that drive the signed-in home screen through its grid, its popup menu, the
 * screens those start, and the My folder file actions for help, web link and net print. Each test
 * signs in with TestSession, builds activities with Robolectric, and follows the Intents they
 * start using the helpers imported from LoginJobsTest (menu, pick, next, started, row, myFolder).
 * Account settings on TestSession's server switch features on and off, and that server's records
 * hold the web link and net print requests it received. Background work is awaited with
 * TestSession.waitFor polling. CarrierSettings.carrier is static, so the test that changes it
 * restores NSW in a finally block.
 */
package asia.proxure.keepdata;

import static asia.proxure.keepdata.LoginJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import asia.proxure.keepdata.calendar.CalendarView;
import asia.proxure.keepdata.db.UploadThread;
import asia.proxure.keepdata.phone.PhonebookActivity;
import asia.proxure.keepdata.util.*;
import jp.co.nsw.appnow.R;

/** The home screen and its menu, settings, info, help, notices, web link and net print. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Builds a fresh view for each adapter position and reads its iconName text, so index i of the
	 * result matches grid click position i.
	 */
	static List<String> gridLabels(TopMain top) {
		GridView grid = top.findViewById(R.id.mainGrid);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.iconName)).getText().toString());
		return out;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if the layout
	 * lacks it.
	 */
	static String field(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeGridOpensEachScreenAndHidesSwitchedOffFunctions() throws Exception {
		TestSession s = TestSession.signIn();
		var c = Robolectric.buildActivity(TopMain.class).setup();
		TopMain top = c.get();
		// The label string is followed directly by the account's display name, with no separator.
		assertEquals(text(R.string.user_name) + "Test User", field(top, R.id.txtUserName));
		int[] labels = {R.string.topapp_sharefolder, R.string.topapp_album, R.string.topapp_memo, R.string.topapp_audio, R.string.topapp_calendar,
				R.string.topapp_phonebook};
		// labels, screens and modes are parallel by grid position. The album, memo and audio cells
		// all open AlbumPictureFolderView and differ only in MODE_TYPE. A -1 in modes matches
		// getIntExtra's default, which covers an Intent without that extra.
		Class<?>[] screens = {ShareFolderView.class, AlbumPictureFolderView.class, AlbumPictureFolderView.class, AlbumPictureFolderView.class,
				CalendarView.class, PhonebookActivity.class};
		int[] modes = {-1, AlbumMode.ALBUM, AlbumMode.MEMO, AlbumMode.RECORD, -1, -1};
		// Checking the count first makes a grid with extra cells fail here, not pass the loop
		// unnoticed.
		assertEquals(labels.length, gridLabels(top).size());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(text(labels[i]), gridLabels(top).get(i));
			((GridView) top.findViewById(R.id.mainGrid)).performItemClick(null, i, i);
			// getNextStartedActivity consumes the Intent, so each pass sees only the start caused
			// by its own click.
			Intent started = shadowOf(top).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(modes[i], started.getIntExtra("MODE_TYPE", -1));
		}
		// the stand-in's account switches the album off and chat on; the grid follows after the next request
		s.account.settings.put("x-pps-disableAlbum", "1");
		s.account.settings.put("x-pps-disableChat", "0");
		// Opening My folder sends a storage request, and its answer carries the changed account
		// settings into the preferences.
		myFolder(top);
		PrefStore prefs = new PrefStore(top);
		// The stored flags follow the disable settings: album true (disabled) and chat false.
		TestSession.waitFor(() -> prefs.parseFlag(prefs.getFuncAlbum()) && !prefs.parseFlag(prefs.getFuncChat()));
		// A pause and resume of the same activity is enough for the grid to pick up the new flags.
		c.pause().resume();
		assertFalse(gridLabels(top).contains(text(R.string.topapp_album)));
		// With the album cell gone, chat moves up to position 1, directly after the share folder.
		assertEquals(text(R.string.top_chat), gridLabels(top).get(1));
	}

	@Test
	public void homeMenuOpensSettingsInfoNoticesImportTogglesUploadAndExits() throws Exception {
		TestSession.signIn();
		TopMain top = home();
		// Created by hand because Robolectric does not run the service TopMain asks for, and the
		// upload stop/start entries act on it.
		var service = Robolectric.buildService(HandleService.class).create(); // the upload service TopMain starts
		int[] items = {R.string.top_setting, R.string.top_info, R.string.top_cloudmssage};
		Class<?>[] screens = {SettingView.class, InfoView.class, CloudMessageActivity.class};
		for (int i = 0; i < items.length; i++) {
			menu(top, items[i]);
			assertEquals(screens[i].getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		}
		try {
			// pick fails with exactly this message when no entry matches, so catching that
			// AssertionError proves help is absent under the default carrier. Any other failure
			// would not match.
			menu(top, R.string.top_help);
			fail("this carrier's display mode leaves help out");
		} catch (AssertionError e) {
			assertEquals("no popup item " + text(R.string.top_help), e.getMessage());
		}
		// With storage removed, import only shows the no-SD-card toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu(top, R.string.top_import);
		assertEquals(text(R.string.no_sdcard_msg), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		menu(top, R.string.top_import);
		// started drains every pending start and keeps the last SelectFolderView Intent.
		assertEquals(1, started(SelectFolderView.class).getIntExtra("MODE", -1));

		menu(top, R.string.top_upload_stop);
		// Stop and start flip the static UploadThread.stopRequested. While stopped, the storage
		// line shows the stop message.
		assertTrue(UploadThread.stopRequested);
		assertEquals(text(R.string.upload_stop_msg), field(top, R.id.txtStorage));
		menu(top, R.string.top_upload_start);
		assertFalse(UploadThread.stopRequested);
		service.destroy();
		menu(top, R.string.top_end);
		assertTrue(top.isFinishing());
	}

	@Test
	public void settingsAreStoredAndPasswordChangeEndsInTheRefusal() throws Exception {
		TestSession.signIn();
		menu(home(), R.string.top_setting);
		SettingView v = next(SettingView.class);
		PrefStore prefs = new PrefStore(v);
		// The starting values are read first, so the check holds whatever the preferences begin
		// as. Each click must invert its setting and store it at once.
		boolean lock = prefs.isAutoLock(), log = prefs.isDownloadLogEnabled();
		v.findViewById(R.id.ckAutoLock).performClick();
		v.findViewById(R.id.checkLog).performClick();
		assertEquals(!lock + " " + !log, prefs.isAutoLock() + " " + prefs.isDownloadLogEnabled());

		v.findViewById(R.id.btnUpPassword).performClick();
		v.oldPassText.setText("old1");
		v.newPassText.setText("new1");
		// A confirmation that differs from the new password is rejected locally with a toast.
		v.configPassText.setText("new2");
		v.passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(text(R.string.msg_not_password), ShadowToast.getTextOfLatestToast());
		v.configPassText.setText("new1");
		v.passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With matching fields the request is sent. The server refuses it with the
		// network_error_ex_css alert, and the password dialog stays open.
		TestSession.waitFor(() -> latestMessage().equals(text(R.string.network_error_ex_css)));
		assertTrue(v.passwordDialog.isShowing());
	}

	@Test
	public void infoShowsAccountAndConnection() throws Exception {
		TestSession.signIn();
		menu(home(), R.string.top_info);
		InfoView v = next(InfoView.class);
		assertTrue(field(v, R.id.etStorageCapcity).contains("/ 10.0")); // the stand-in account's quota
		// Address and port together must name TestSession's loopback server.
		assertEquals("127.0.0.1:" + TestSession.server().port(), field(v, R.id.editServerIp) + ":" + field(v, R.id.editServerPort));
		// The corporate and net print rows are hidden under the default carrier.
		assertEquals(View.GONE, v.findViewById(R.id.llCorp).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.llNetPrint).getVisibility());
		assertTrue(field(v, R.id.appVersion).startsWith(text(R.string.set_ver)));
	}

	@Test
	public void helpZipFromTheServerIsExtractedAndShown() throws Exception {
		TestSession s = TestSession.signIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 total, 50000 free and 50000 available blocks for external storage, so
		// the help download finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// The nested pages/start.html entry shows that subdirectories are extracted as well as the
		// top level.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(TestSession.server().myFolder(s.account), "guide.zip")))) {
			zip.putNextEntry(new ZipEntry("guide/index.html"));
			zip.write("<html><body>Help index</body></html>".getBytes());
			zip.putNextEntry(new ZipEntry("guide/pages/start.html"));
			zip.write("<html><body>Getting started</body></html>".getBytes());
		}
		row(myFolder(home()), "guide.zip").performClick();
		// peek does not consume the start, so next(HelpView.class) can still find it afterwards.
		TestSession.waitFor(() -> shadowOf((android.app.Application) s.context).peekNextStartedActivity() != null);
		HelpView help = next(HelpView.class);
		File index = new File(((AppBean) help.getApplication()).getTempPath(), "guide/index.html");
		TestSession.waitFor(() -> ("file://" + index.getPath()).equals(shadowOf(help.webView).getLastLoadedUrl()));
		assertEquals("<html><body>Help index</body></html>", Files.readString(index.toPath()));
		assertTrue(new File(index.getParentFile(), "pages/start.html").isFile());
	}

	@Test
	public void noticesShowTheStoredMessage() throws Exception {
		TestSession.signIn(); // the login answer carried no notice
		menu(home(), R.string.top_cloudmssage);
		ViewGroup content = next(CloudMessageActivity.class).findViewById(android.R.id.content);
		// The first child of the content view is the message TextView. With no stored notice it
		// shows login_notify_none.
		assertEquals(text(R.string.login_notify_none), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void webLinkIsPublishedWithinTheAccountsLimits() throws Exception {
		TestSession s = TestSession.signIn();
		// Pairs of setting name (without the x-pps- prefix) and value, read two at a time below.
		// Web download is on, days are at most 7 with 3 as default, and counts are at most 5 with
		// 2 as default.
		String[] limits = {"disableWebDownload", "0", "file-web-publish-max-day", "7", "file-web-publish-init-day", "3",
				"file-web-publish-max-count", "5", "file-web-publish-init-count", "2"};
		for (int i = 0; i < limits.length; i += 2)
			s.account.settings.put("x-pps-" + limits[i], limits[i + 1]);
		Files.writeString(new File(TestSession.server().myFolder(s.account), "plan.txt").toPath(), "plan");
		View plan = row(myFolder(home()), "plan.txt");
		TestSession.tapGap();
		plan.findViewById(R.id.llDropMenu).performClick();
		pick(text(R.string.popMenu_weblink));
		ShareWebLinkDialog d = next(ShareWebLinkDialog.class);
		EditText days = d.findViewById(R.id.etTime), count = d.findViewById(R.id.etLimit);
		// The dialog opens with the default values 3 days and 2 downloads.
		assertEquals("3/2", days.getText() + "/" + count.getText());
		days.setText("8");
		d.findViewById(R.id.btnDoShareLink).performClick();
		// 8 exceeds the 7-day maximum, so the error message is formatted with 7 and nothing is
		// sent.
		assertEquals(d.getString(R.string.input_time_check, 7), field(d, R.id.inputErrmsg));
		days.setText("7");
		count.setText("");
		d.findViewById(R.id.btnDoShareLink).performClick();
		// An empty count is rejected with the message formatted with the maximum of 5.
		assertEquals(d.getString(R.string.input_limit_check, 5), field(d, R.id.inputErrmsg));
		count.setText("5");
		d.findViewById(R.id.btnDoShareLink).performClick();
		// With 7 days and 5 downloads the request is sent, the dialog finishes and the result
		// dialog starts.
		TestSession.waitFor(() -> d.isFinishing());
		ShareWebLinkResultDialog r = next(ShareWebLinkResultDialog.class);
		List<Map<String, String>> links = TestSession.server().records(s.account, "weblink");
		assertEquals(1, links.size());
		Map<String, String> link = links.get(0);
		// A My folder file is recorded under the /FILE/ prefix.
		assertEquals("/FILE/plan.txt 5", link.get("file") + " " + link.get("limit"));
		long until = Long.parseLong(link.get("until"));
		// 7 days is 604800000 ms. Checking only for more than 6 days leaves room for the time
		// between the request and this line.
		assertTrue(until > System.currentTimeMillis() + 6 * 86400000L);
		assertEquals("https://127.0.0.1:" + TestSession.server().port() + "/dl/" + link.get("key") + "\n", field(r, R.id.txtWebUrl));
		assertEquals(link.get("pass"), field(r, R.id.etPassword));
		// The period is shown in hours: 7 × 24 = 168.
		assertEquals("\n" + r.getString(R.string.web_downLimit, "168"), field(r, R.id.txtDownTime));
		assertEquals(new java.text.SimpleDateFormat(text(R.string.downLimit_format)).format(new Date(until)) + "\n", field(r, R.id.txtDownLimit));
	}

	@Test
	public void netPrintRegistersTheFileWithItsPin() throws Exception {
		TestSession s = TestSession.signIn();
		Files.writeString(new File(TestSession.server().myFolder(s.account), "print.pdf").toPath(), "%PDF-1.4");
		View file = row(myFolder(home()), "print.pdf");
		// Set only while the file's popup menu is built and the entry picked. The finally block
		// restores NSW even if pick fails.
		CarrierSettings.carrier = ServerType.INET; // the carrier that offers net print
		try {
			TestSession.tapGap();
			file.findViewById(R.id.llDropMenu).performClick();
			pick(text(R.string.popMenu_netprint));
		} finally {
			CarrierSettings.carrier = ServerType.NSW;
		}
		NetPrintDialog d = next(NetPrintDialog.class);
		assertEquals("print.pdf", field(d, R.id.filenameedit));
		// The done button stays disabled until the terms box is checked.
		assertFalse(d.doneButton.isEnabled());
		((CheckBox) d.findViewById(R.id.checkBoxTerms)).setChecked(true);
		assertTrue(d.doneButton.isEnabled());
		((CheckBox) d.findViewById(R.id.passwordsel)).setChecked(true);
		// A PIN with a letter is rejected with netprint_check_error, and no request is sent.
		d.passwordEdit.setText("12a4");
		d.doneButton.performClick();
		assertEquals(text(R.string.netprint_check_error), field(d, R.id.inputErrmsg));
		d.passwordEdit.setText("1234");
		d.doneButton.performClick();
		TestSession.waitFor(() -> text(R.string.netprint_finish).equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> prints = TestSession.server().records(s.account, "netprint");
		assertEquals(1, prints.size());
		// The server keeps the file's /FILE/ path and the PIN as its pass.
		assertEquals("/FILE/print.pdf 1234", prints.get(0).get("file") + " " + prints.get(0).get("pass"));
		assertTrue(d.isFinishing());
	}
}
