package asia.proxure.keepdata.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import asia.proxure.keepdata.HandleService;
import asia.proxure.keepdata.MyPanelSwitcher;
import asia.proxure.keepdata.StartTest;
import asia.proxure.keepdata.TestSession;
import asia.proxure.keepdata.TopMain;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.PhoneBookItem;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.stub.StubServer;
import jp.co.nsw.appnow.R;

/**
 * Phone book, groups, dialling and the IP phone (jobs M1-M7), from the home menu against the stand-in
 * share server and the native SIP stand-in. All tests that load PrimusPhoneSdk stay in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneJobsTest.FrameworkTabHost.class)
public class PhoneJobsTest {
	/** Robolectric's TabHost tells its listener even when the tab stays the same; the framework's doesn't. */
	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowTabHost {
		@Implementation
		@Override
		protected void setCurrentTab(int index) {
			if (index != getCurrentTab()) {
				super.setCurrentTab(index);
			}
		}
	}

	private TestSession session;
	private StubServer server;

	@Before
	public void signIn() throws Exception {
		session = TestSession.signIn();
		server = TestSession.server();
	}

	/** An entry on the stand-in, saved through the app's own client. */
	private PhoneBookItem entry(String name, String kana, String number, String range) {
		PhoneBookItem e = new PhoneBookItem();
		e.setNameSei(name);
		e.setNameKana(kana);
		e.setPhoneNumber1(number);
		e.setShareRange(range);
		assertEquals(0, new ShareServerClient(session.context).savePhoneBookEntry(e, false));
		return e;
	}

	/** The texts of each row of a list, as shown. */
	static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			StringBuilder texts = new StringBuilder();
			StartTest.collectTexts(list.getAdapter().getView(i, null, list), texts);
			if (texts.length() > 0) {
				rows.add(texts.toString().replaceAll("\\s*\\[\\w+\\] ", " ").trim());
			}
		}
		return rows;
	}

	static void showsRows(AdapterView<?> list, String... rows) throws InterruptedException {
		try {
			TestSession.waitFor(() -> rows(list).equals(Arrays.asList(rows)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(rows), rows(list));
		}
	}

	static void tap(AdapterView<?> list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** The row's drop-down menu, and its item with that label. */
	static void menu(ListView list, int row, String item) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		System.out.println("DBGM " + list.getChildCount() + " " + list.getFirstVisiblePosition() + " " + list.getAdapter().getCount() + " " + (list.getChildCount() > 0 ? list.getChildAt(0) : null) + " vis=" + list.getVisibility() + " " + list.isShown()); // DEBUG
		list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.llDropMenu).performClick();
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(popup, rows(popup).indexOf(item));
	}

	/** The item with that label in the latest dialog. */
	static void choose(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
	}

	/** The call history on the stand-in. */
	private List<Map<String, String>> calls() {
		List<Map<String, String>> calls = server.records(session.account, "log");
		calls.removeIf(r -> !r.get("Type").startsWith("call"));
		return calls;
	}

	/** Builds the activity that the screen started (for a result), as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		TestSession.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The home menu's phone book item, and the screen it starts. */
	private PhonebookActivity openPhoneBook() {
		TopMain top = Robolectric.buildActivity(TopMain.class).setup().get();
		GridView grid = top.findViewById(R.id.mainGrid);
		tap(grid, rows(grid).indexOf(top.getString(R.string.topapp_phonebook)));
		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(PhonebookActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PhonebookActivity.class, next).setup().get();
	}

	/** M2: a call, a mail and a map from an entry leave the app as intents; the call is logged on the server. */
	@Test
	public void m2CallMailMapFromEntry() throws Exception {
		PhoneBookItem e = new PhoneBookItem();
		e.setNameSei("Yamada");
		e.setNameMei("Taro");
		e.setPhoneNumber1("03-1111-2222");
		e.setMailAddress1("taro@example.com");
		e.setAddress("Chiyoda 1-1, Tokyo");
		e.setUrl("https://example.com/taro");
		new ShareServerClient(session.context).savePhoneBookEntry(e, false);
		PhonebookActivity book = openPhoneBook();
		ServiceController<HandleService> service = Robolectric.buildService(HandleService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		showsRows(book.pbListView, "Yamada Taro 03-1111-2222");

		tap(book.pbListView, 0);
		choose("03-1111-2222");
		Intent call = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:03-1111-2222", call.getAction() + " " + call.getData());
		TestSession.waitFor(() -> calls().size() == 1);
		Map<String, String> log = calls().get(0);
		assertEquals("callout Yamada Taro 03-1111-2222", log.get("Type") + " " + log.get("element2") + " " + log.get("element3"));

		menu(book.pbListView, 0, ResourceHelper.getMailMenuLabel(book, true));
		choose("taro@example.com");
		Intent mail = shadowOf(book).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO + " mailto: taro@example.com", mail.getAction() + " " + mail.getData() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		menu(book.pbListView, 0, ResourceHelper.getHomepageMenuLabel(book));
		assertEquals("https://example.com/taro", shadowOf(book).getNextStartedActivity().getDataString());

		menu(book.pbListView, 0, ResourceHelper.getMapMenuLabel(book));
		// the map page (assets/address.html) geocodes the address and calls back through its "android" interface
		new JavaScriptInterface(book.pbListView, "Chiyoda 1-1, Tokyo").runOnAndroid("GPS:35.68:139.76");
		ShadowLooper.idleMainLooper();
		assertEquals("geo:0,0?q=35.68,139.76", shadowOf(book).getNextStartedActivity().getDataString());
		service.destroy();
	}

	/** M3: a company-wide entry with a photo from the camera, then edited and deleted, on the stand-in. */
	@Test
	public void m3AddEditDeleteEntryWithPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowLog.stream = System.out;
		PhonebookActivity book = openPhoneBook();
		book.findViewById(R.id.btnCreate).performClick();
		choose(book.getString(R.string.share_range_kigyou));
		PbEditActivity edit = next(book, PbEditActivity.class);
		TestSession.waitFor(() -> edit.progressDialog == null);
		((EditText) edit.findViewById(R.id.myLastName)).setText("Sato");
		((EditText) edit.findViewById(R.id.myReading)).setText("さとう");
		((EditText) edit.findViewById(R.id.myNumber1)).setText("0355556666");

		edit.findViewById(R.id.ivPhoneBookPhoto).performClick();
		PbImageActivity photo = next(edit, PbImageActivity.class);
		photo.findViewById(R.id.btnAction3).performClick();
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		Bitmap red = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		photo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSession.waitFor(photo::isFinishing);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, shadowOf(photo).getResultCode(), null);
		edit.findViewById(R.id.btnSave).performClick();
		TestSession.waitFor(edit::isFinishing);
		Map<String, String> saved = server.records(session.account, "pb").get(0);
		assertEquals("Sato 0355556666 2 3", saved.get("name_sei") + " " + saved.get("phonenumber1") + " " + saved.get("shareRange") + " " + saved.get("kanaIndex"));
		byte[] png = Base64.getDecoder().decode(saved.get("image"));
		assertEquals("PNG", new String(png, 1, 3));

		shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		menu(book.pbListView, 0, ResourceHelper.getEditMenuLabel(book, false));
		PbEditActivity change = next(book, PbEditActivity.class);
		TestSession.waitFor(() -> change.progressDialog == null && change.photoBitmap != null);
		assertArrayEquals(png, Files.readAllBytes(new File(change.getFilesDir(), "pbImage.png").toPath())); // the photo shown is the server's
		((EditText) change.findViewById(R.id.myNumber1)).setText("0355557777");
		change.findViewById(R.id.btnSave).performClick();
		TestSession.waitFor(change::isFinishing);
		saved = server.records(session.account, "pb").get(0);
		assertEquals("0355557777", saved.get("phonenumber1"));
		assertEquals("PNG", new String(Base64.getDecoder().decode(saved.get("image")), 1, 3));

		menu(book.pbListView, 0, ResourceHelper.getEditMenuLabel(book, false));
		PbEditActivity remove = next(book, PbEditActivity.class);
		TestSession.waitFor(() -> remove.progressDialog == null);
		remove.findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSession.waitFor(remove::isFinishing);
		assertEquals(0, server.records(session.account, "pb").size());
	}

	/** M1: the entries sorted by reading, a kana tab, a search, and the outgoing call log panel. */
	@Test
	public void m1PhoneBookTabsSearchAndCallLog() throws Exception {
		entry("Yamada Taro", "やまだたろう", "0311112222", "0");
		entry("Abe Ken", "あべけん", "0322223333", "2");
		entry("Kato Jiro", "かとうじろう", "0333334444", "0");
		new ShareServerClient(session.context).sendHistory("<Log><Type>callout</Type><element1>Wed, 01 May 2024 10:00:00 GMT</element1>"
				+ "<element2>Abe Ken</element2><element3>0322223333</element3></Log>", "CALLOUT", 4);

		PhonebookActivity book = openPhoneBook();
		showsRows(book.pbListView, "Abe Ken 0322223333", "Kato Jiro 0333334444", "Yamada Taro 0311112222");

		book.groupTabHost.setCurrentTab(2); // the "Ka" tab (Robolectric's TabHost keeps its tabs in its shadow)
		showsRows(book.pbListView, "Kato Jiro 0333334444");
		book.groupTabHost.setCurrentTab(0);
		showsRows(book.pbListView, "Abe Ken 0322223333", "Kato Jiro 0333334444", "Yamada Taro 0311112222");

		book.findViewById(R.id.btnSearch).performClick();
		book.searchEdit.setText("Yama");
		book.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		showsRows(book.pbListView, "Yamada Taro 0311112222");

		((MyPanelSwitcher) book.findViewById(R.id.panelswitch)).setCurrentIndex(0); // a swipe to the outgoing calls
		showsRows(book.callListView, "2024-05-01 10:00:00 Abe Ken 0322223333");
	}
}
