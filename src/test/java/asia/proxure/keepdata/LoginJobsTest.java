/*
 * Robolectric tests for how the app is entered and left: a file shared from another app, the user
 * agreement, login input checks, expired-password change, server settings, device id creation, and
 * logout. The file also holds static helpers that HomeJobsTest imports. These helpers read the
 * activity starts Robolectric records, tap popup entries by title, and poll list screens until a
 * row appears. Requests go to TestSession's server, which refuses the licence and password
 * requests, so those flows end at the refusal message. Tests that change the static
 * CarrierSettings.carrier restore NSW in finally.
 */
package asia.proxure.keepdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import asia.proxure.keepdata.db.KeepDataDbHelper;
import asia.proxure.keepdata.db.LoginSettingDao;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.keepdata.util.*;
import jp.co.nsw.appnow.R;

/** Login jobs: file from another app, agreement, login, password change, server settings, device id, session end. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	static String latestMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when there is no dialog or it is no longer showing. This keeps
		// waitFor comparisons with a resource string false until the alert is up.
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Opens the login screen, answering the user agreement with the given button. */
	static LoginView openLogin(Intent intent, int agreementButton) {
		// setup runs create, start and resume. On a first start, LoginView launches
		// UserConfirmDialog from there.
		LoginView login = Robolectric.buildActivity(LoginView.class, intent).setup().get();
		Intent next = shadowOf(login).getNextStartedActivity();
		// The agreement is answered only if it was asked for; otherwise the login screen is
		// returned as it is.
		if (next != null && UserConfirmDialog.class.getName().equals(next.getComponent().getClassName())) {
			UserConfirmDialog agree = Robolectric.buildActivity(UserConfirmDialog.class, next).setup().get();
			agree.findViewById(agreementButton).performClick();
			// Hands the dialog's result code back to LoginView as the result of that start, with
			// no data Intent.
			shadowOf(login).receiveResult(next, shadowOf(agree).getResultCode(), null);
		}
		// Runs work posted on the main looper by the result before the caller goes on.
		ShadowLooper.idleMainLooper();
		return login;
	}

	/** The last start of the given screen. */
	static Intent started(Class<?> type) {
		Intent i, found = null;
		// Drains every pending start on the application and keeps the last match. Starts of other
		// screens are lost, so each expected start should be read only once.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (type.getName().equals(i.getComponent().getClassName()))
				found = i;
		assertNotNull(type.getSimpleName() + " not started", found);
		return found;
	}

	static <T extends Activity> T next(Class<T> type) {
		// Shares started's draining, so it also fails if the screen was never started.
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** Taps an entry of the popup window that is showing. */
	static void pick(String title) {
		// The newest popup's content is a ListView of FileAction items. The first item whose title
		// equals the given text exactly is clicked.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getCount(); i++)
			if (title.equals(((FileAction) list.getItemAtPosition(i)).getTitle())) {
				list.performItemClick(null, i, i);
				return;
			}
		fail("no popup item " + title);
	}

	/** Taps an entry of the action bar's menu. */
	static void menu(Activity a, int titleId) {
		// image_button3 is the action bar button that opens the popup menu.
		a.findViewById(R.id.image_button3).performClick();
		pick(text(titleId));
	}

	/** Waits for the row of a list screen that shows the given text. */
	static View row(Activity a, String label) throws Exception {
		ListView list = a.findViewById(android.R.id.list);
		// A one-element array lets the lambda keep the view it built. When the match returns true,
		// row[0] is that matching row.
		View[] row = {null};
		TestSession.waitFor(() -> {
			// The adapter may be null or empty until the listing request answers, so each poll
			// starts over.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				StringBuilder b = new StringBuilder();
				StartTest.collectTexts(row[0] = list.getAdapter().getView(i, null, list), b);
				// Row texts carry "] " before the name, so matching with that prefix avoids hits
				// on other text in the row.
				if (b.toString().contains("] " + label))
					return true;
			}
			return false;
		});
		return row[0];
	}

	static TopMain home() {
		return Robolectric.buildActivity(TopMain.class).setup().get();
	}

	/** Opens My folder in the file browser from the home grid (the listing is a storage request). */
	static ShareFolderView myFolder(TopMain top) throws Exception {
		((GridView) top.findViewById(R.id.mainGrid)).performItemClick(null, 0, 0);
		// Grid position 0 opens ShareFolderView, whose root list has a My folder row labelled
		// root_personal.
		ShareFolderView v = next(ShareFolderView.class);
		row(v, text(R.string.root_personal)).performClick();
		return v;
	}

	@Test
	public void fileFromAnotherAppIsCopiedAndQueued() throws Exception {
		TestSession.signIn();
		File src = new File(RuntimeEnvironment.getApplication().getFilesDir(), "minutes.txt");
		Files.write(src.toPath(), "notes".getBytes());
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(src))
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving the ACTION_SEND Intent against the manifest checks that LoginOtherAppLink is
		// the registered receiver.
		String component = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0).activityInfo.name;
		assertEquals(LoginOtherAppLink.class.getName(), component);
		LoginOtherAppLink link = Robolectric.buildActivity(LoginOtherAppLink.class, send.setClassName(RuntimeEnvironment.getApplication(), component)).setup().get();

		// The shared file is copied under the same name into the upload path and queued as the
		// only pending item.
		File copy = new File(((AppBean) link.getApplication()).getUploadPath(), "minutes.txt");
		assertEquals("notes", Files.readString(copy.toPath()));
		assertEquals(1, ShareOperationController.getItems().size());
		assertEquals(copy.getPath(), ((FileInfo) ShareOperationController.getItems().get(0)).getFolderPath());
		assertTrue(ShareOperationController.isSameOperation(AlbumMode.SHARED, "/SHAREFOLDER/x", "0"));

		// Advancing the clock by 500 ms lets the delayed start of the login screen fire. Its
		// OTHER_APP_DATA extra carries the source path.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Intent toLogin = shadowOf(link).getNextStartedActivity();
		assertEquals(src.getPath(), toLogin.getStringExtra("OTHER_APP_DATA"));
		openLogin(toLogin, R.id.btnAccept);
		TestSession.waitFor(() -> latestMessage().equals(text(R.string.no_login_msg)));
		// The failed login (no_login_msg) leaves the queued item in place.
		assertEquals(1, ShareOperationController.getItems().size());
	}

	@Test
	public void userAgreementIsAskedOnceAndCancelEndsTheApp() throws Exception {
		Intent start = new Intent().putExtra("MODE", 4);
		openLogin(start, R.id.btnAccept);
		PrefStore prefs = new PrefStore(RuntimeEnvironment.getApplication());
		// Accepting stores the version code. With it set, a second LoginView on the same Intent
		// starts nothing, so the agreement is not asked again.
		assertFalse(prefs.getVersionCode().isEmpty());
		assertNull(shadowOf(Robolectric.buildActivity(LoginView.class, start).setup().get()).getNextStartedActivity());

		// Clearing the version code makes the agreement appear again. Cancel then finishes the
		// screen and kills the process, and the version code stays empty.
		prefs.setVersionCode("");
		assertTrue(openLogin(start, R.id.btnCancel).isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals("", prefs.getVersionCode());
	}

	@Test
	public void loginChecksInputThenShowsTheLicenceRefusal() throws Exception {
		TestSession s = TestSession.signIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginView login = openLogin(new Intent().putExtra("MODE", 4), R.id.btnAccept);
		login.userField.setText("");
		login.findViewById(R.id.btnLogin).performClick();
		// The empty id is caught before any request and shown as an alert naming the set_id field.
		assertEquals(login.getString(R.string.err_message_empty, text(R.string.set_id)), latestMessage());

		// Under the default carrier, one field takes user@corp.
		login.userField.setText(s.account.user + "@" + s.account.corp);
		login.passwordField.setText("pw1");
		login.findViewById(R.id.btnLogin).performClick();
		// Valid input reaches the server, which answers with the licence refusal.
		TestSession.waitFor(() -> latestMessage().equals(text(R.string.lisence_error_message)));
		assertFalse(login.isFinishing()); // stays on the login screen

		// carriers with the separate company row check it too
		CarrierSettings.carrier = ServerType.FUSION;
		try {
			login = openLogin(new Intent().putExtra("MODE", 4), R.id.btnAccept);
			assertEquals(View.VISIBLE, login.findViewById(R.id.corpLayout).getVisibility());
			login.corpField.setText("");
			login.userField.setText("u1");
			login.findViewById(R.id.btnLogin).performClick();
			assertEquals(login.getString(R.string.err_message_empty, text(R.string.set_corp)), latestMessage());
		} finally {
			CarrierSettings.carrier = ServerType.NSW;
		}
	}

	@Test
	public void expiredPasswordChangeChecksInputShowsTheRefusalThenLogsOut() throws Exception {
		TestSession.signIn();
		LoginView login = openLogin(new Intent().putExtra("MODE", 4), R.id.btnAccept);
		login.passwordField.setText("old1");
		login.passwordExpired = true; // as showPrivacyNotice stores it for the relogin whose answer this is
		// 4037 together with passwordExpired opens the password change dialog. Its old-password
		// field is filled from the login password.
		login.handleLoginResult(4037, false); // the login server's answer PE007, as LoginResultCallback hands it on
		AlertDialog dialog = LoginView.passwordDialog;
		assertEquals("old1", login.oldPassField.getText().toString());
		// Each row holds new password, confirmation and expected toast: a leading space, a
		// mismatch, and an empty confirmation. All three are rejected before any request.
		String[][] tries = {{" new1", " new1", text(R.string.new_pass_space)}, {"new1", "new2", text(R.string.msg_not_password)},
				{"new1", "", login.getString(R.string.err_message_empty, text(R.string.config_password))}};
		for (String[] t : tries) {
			login.newPassField.setText(t[0]);
			login.confirmPassField.setText(t[1]);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals(t[2], ShadowToast.getTextOfLatestToast());
		}
		login.confirmPassField.setText("new1");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The valid pair is sent and refused with the network_error_ex_css alert, and the dialog
		// stays up.
		TestSession.waitFor(() -> latestMessage().equals(text(R.string.network_error_ex_css)));
		assertTrue(dialog.isShowing());

		// "Log out" there, confirmed: the stored login keeps the account (set to be saved) but not its password
		SubscriberInfo stored = new SubscriberInfo();
		stored.setId(1);
		stored.setName("corp");
		stored.setKana("user");
		stored.setAddress("secret");
		SQLiteDatabase db = new KeepDataDbHelper(login).getWritableDatabase();
		new LoginSettingDao().updateLoginAccount(db, stored, false);
		db.close();
		// Saving the account is what keeps the company and user after logout.
		new PrefStore(login).setSaveAccount(true);
		// The negative button is the dialog's log out. The alert it raises is confirmed with its
		// positive button.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		SubscriberInfo row = new StorageManager(login).getFileRecord();
		// The password is cleared to an empty string, while company and user remain. The login
		// screen restarts with MODE 4.
		assertEquals("corp user ", row.getName() + " " + row.getKana() + " " + row.getAddress());
		assertEquals(4, started(LoginView.class).getIntExtra("MODE", -1));
	}

	@Test
	public void serverSettingsAreSavedToTheLoginSettingRow() throws Exception {
		LoginView login = openLogin(new Intent().putExtra("MODE", 4), R.id.btnAccept);
		login.findViewById(R.id.btnSetting).performClick();
		SettingServerDialog d = next(SettingServerDialog.class);
		// The login server field is filled from the row's email field.
		assertEquals(new StorageManager(d).getFileRecord().getEmail(), d.loginServerIpEdit.getText().toString());
		d.loginServerIpEdit.setText("10.0.0.1");
		d.loginServerPortEdit.setText("8443");
		d.serverIpEdit.setText("10.0.0.2");
		// An empty server port is stored as 0.
		d.serverPortEdit.setText("");
		// The proxy fields stay disabled until the proxy box is ticked.
		assertFalse(d.proxyIpEdit.isEnabled());
		d.useProxyCheck.performClick();
		assertTrue(d.proxyIpEdit.isEnabled());
		d.proxyIpEdit.setText("10.0.0.3");
		d.proxyPortEdit.setText("3128");
		d.proxyIdEdit.setText("pid");
		d.proxyPassEdit.setText("ppw");
		d.findViewById(R.id.btnSave).performClick();
		assertTrue(d.isFinishing());
		SubscriberInfo row = new StorageManager(d).getFileRecord();
		// The row's fields map as follows: email and count hold the login server, url and level
		// the server, flag the proxy switch, sort and limit the proxy address, and owner and host
		// the proxy id and password.
		assertEquals("10.0.0.1:8443 10.0.0.2:0 true 10.0.0.3:3128 pid ppw", row.getEmail() + ":" + row.getCount() + " " + row.getUrl() + ":"
				+ row.getLevel() + " " + row.isFlag() + " " + row.getSort() + ":" + row.getLimit() + " " + row.getOwner() + " " + row.getHost());
	}

	@Test
	public void deviceIdIsCreatedSavedAndCopiedThenLoginRelaunches() throws Exception {
		TestSession.signIn();
		TopMain top = home();
		menu(top, R.string.top_setting);
		next(SettingView.class).findViewById(R.id.btnCreateDeviceId).performClick();
		CreateDeviceIdDialog d = next(CreateDeviceIdDialog.class);
		d.findViewById(R.id.btnCreateDeviceId).performClick();
		String id = ((TextView) d.findViewById(R.id.tvDeviceId)).getText().toString();
		assertTrue(id, id.startsWith("dc01"));
		// Saving stores the id in the preferences, copies it to the clipboard and raises the
		// save_device_id alert.
		d.findViewById(R.id.btnSave).performClick();
		assertEquals(id, new PrefStore(d).getDeviceId());
		assertEquals(id, ((ClipboardManager) d.getSystemService(ClipboardManager.class)).getText().toString());
		assertEquals(text(R.string.save_device_id), latestMessage());
		// Confirming that alert finishes the home screen and starts LoginView with MODE 2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(top.isFinishing());
		assertEquals(2, next(LoginView.class).getIntent().getIntExtra("MODE", -1));
	}

	@Test
	public void logoutAutoLogoutAndLostSessionReturnToLogin() throws Exception {
		// logout from the settings screen
		TestSession.signIn();
		menu(home(), R.string.top_setting);
		next(SettingView.class).findViewById(R.id.btnLogout).performClick();
		assertEquals(4, next(LoginView.class).getIntent().getIntExtra("MODE", -1));
		PrefStore prefs = new PrefStore(RuntimeEnvironment.getApplication());
		// Logging out from settings clears the signed-in flag as well as starting LoginView with
		// MODE 4.
		assertFalse(prefs.isSignedIn());

		// auto logout when the session the stand-in's account sets expires
		TestSession s = TestSession.signIn();
		s.account.settings.put("x-pps-auto-logout", "1");
		// With both settings on, the storage request behind myFolder signs the user out. The login
		// screen then opens with mode 3 and shows auto_logout_msg.
		s.account.settings.put("x-pps-use-session-expiretime", "1");
		myFolder(home());
		TestSession.waitFor(() -> !prefs.isSignedIn());
		assertEquals(3, openLogin(started(LoginView.class), R.id.btnAccept).mode);
		TestSession.waitFor(() -> latestMessage().equals(text(R.string.auto_logout_msg)));
		// Cleared so the next sign-in in this test gets default settings.
		s.account.settings.clear();

		// the in-memory session is gone (the OS dropped the process's memory)
		TestSession.signIn();
		var c = Robolectric.buildActivity(TopMain.class).setup();
		CarrierSettings.setFontName("");
		// After the font name is cleared, resuming TopMain starts LoginView with the login mode
		// stored in the preferences.
		c.pause().resume();
		assertEquals(prefs.getLoginMode(), started(LoginView.class).getIntExtra("MODE", -1));
	}
}
