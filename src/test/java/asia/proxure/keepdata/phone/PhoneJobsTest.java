package asia.proxure.keepdata.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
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
import asia.proxure.keepdata.db.CallTypePrefs;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.PhoneBookItem;
import asia.proxure.shareserver.ShareResponseParser;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.stub.StubServer;
import jp.co.nsw.appnow.R;

/**
 * Phone book, groups, dialling and the IP phone, from the home menu against the stand-in
 * share server and the native SIP stand-in.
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
	private ServiceController<HandleService> service;

	@Before
	public void signIn() throws Exception {
		session = TestSession.signIn();
		server = TestSession.server();
	}

	/** The app's process ends: its service stops (and with it the SIP stack); the build's carrier is NSW again. */
	@After
	public void stop() throws Exception {
		if (service != null) {
			service.destroy();
			TestSession.waitFor(() -> HandleService.getPhoneSdk() == null);
		}
		CarrierSettings.carrier = ServerType.NSW;
	}

	/**
	 * A premium carrier's build (the carrier is a build constant: set as its field is) and an account with an
	 * extension, whose login stores its IP-PBX line; a colleague with extension 202 is in the extension list.
	 */
	public static void ipPhoneAccount(TestSession session) throws Exception {
		StubServer server = TestSession.server();
		CarrierSettings.carrier = ServerType.NSCO;
		new CallTypePrefs(session.context).initDefaults(); // as AppBean.onCreate does for the build's carrier
		session.account.extension = "201";
		server.addAccount("colleague" + session.account.user, session.account.corp, "Kato Jiro").extension = "202";
		new PrefStore(session.context).saveAccountInfo(new ShareResponseParser().parseIpPbxInfo(server.accountXml(session.account)));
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
		list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.llDropMenu).performClick();
		popup(item);
	}

	/** The item with that label in the popup menu that is shown. */
	static void popup(String item) {
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(popup, rows(popup).indexOf(item));
	}

	/** The item with that label in the latest dialog. */
	static void choose(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(rows(dialog.getListView()).indexOf(item));
	}

	/** The call screen's state (its status text, which its notification shows). */
	static void shows(PbIncomingActivity call, int status) throws InterruptedException {
		TestSession.waitFor(() -> call.getString(status).contentEquals(call.statusView.getText()));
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

	/** The home screen, and the service that it starts (as Android would start it). */
	private TopMain home() {
		TopMain top = Robolectric.buildActivity(TopMain.class).setup().get();
		service = Robolectric.buildService(HandleService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		return top;
	}

	/** The home menu's phone book item, and the screen it starts. */
	private PhonebookActivity openPhoneBook() {
		TopMain top = home();
		GridView grid = top.findViewById(R.id.mainGrid);
		tap(grid, rows(grid).indexOf(top.getString(R.string.topapp_phonebook)));
		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(PhonebookActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PhonebookActivity.class, next).setup().get();
	}

	/** A call, a mail and a map from an entry leave the app as intents; the call is logged on the server. */
	@Test
	public void callMailMapFromEntry() throws Exception {
		PhoneBookItem e = new PhoneBookItem();
		e.setNameSei("Yamada");
		e.setNameMei("Taro");
		e.setPhoneNumber1("03-1111-2222");
		e.setMailAddress1("taro@example.com");
		e.setAddress("Chiyoda 1-1, Tokyo");
		e.setUrl("https://example.com/taro");
		new ShareServerClient(session.context).savePhoneBookEntry(e, false);
		PhonebookActivity book = openPhoneBook();
		showsRows(book.pbListView, "Yamada Taro 03-1111-2222");

		tap(book.pbListView, 0);
		choose("03-1111-2222");
		Intent call = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:03-1111-2222", call.getAction() + " " + call.getData());
		TestSession.waitFor(() -> calls().size() == 1);
		Map<String, String> log = calls().get(0);
		assertEquals("callout Yamada Taro 03-1111-2222", log.get("Type") + " " + log.get("element2") + " " + log.get("element3"));
		// a carrier with more call apps: the call asks which one, and the log tells them apart
		CarrierSettings.carrier = ServerType.FUSION;
		CallTypePrefs apps = new CallTypePrefs(book);
		apps.initDefaults(); // as AppBean.onCreate does for the build's carrier
		apps.setFlag("06", true);
		tap(book.pbListView, 0);
		choose("03-1111-2222");
		choose(book.getString(R.string.call_with_agephone_business));
		Intent app = shadowOf(book).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("sip://03-1111-2222", app.getDataString());
		TestSession.waitFor(() -> calls().size() == 2);
		assertEquals("0 6", calls().get(0).get("element4") + " " + calls().get(1).get("element4"));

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
	}

	/** A group made on its screen, its members in the phone book, renamed, then deleted (members go to the default group). */
	@Test
	public void groupsAndMembers() throws Exception {
		PhonebookActivity book = openPhoneBook();
		book.getWindow().findViewById(R.id.image_button3).performClick();
		popup(book.getString(R.string.pb_menu_group_list));
		PbGroupListView groups = book.groupListView;
		TestSession.waitFor(() -> groups.adapter != null);
		book.findViewById(R.id.btnCreate).performClick();
		PbGroupEditActivity create = next(book, PbGroupEditActivity.class);
		((EditText) create.findViewById(R.id.etName)).setText("Sales");
		((EditText) create.findViewById(R.id.etComment)).setText("Tokyo team");
		create.findViewById(R.id.btnSave).performClick();
		TestSession.waitFor(create::isFinishing);
		String sales = group("Sales").get("keyid");
		PhoneBookItem member = new PhoneBookItem();
		member.setNameSei("Abe Ken");
		member.setGroupIndex(sales);
		new ShareServerClient(session.context).savePhoneBookEntry(member, false);
		entry("Kato Jiro", "かとう", "0333334444", "0");

		shadowOf(book).receiveResult(create.getIntent(), Activity.RESULT_OK, null);
		book.getWindow().findViewById(R.id.image_button3).performClick();
		popup(book.getString(R.string.pb_menu_phonebook_list));
		showsRows(book.pbListView, "Abe Ken", "Kato Jiro 0333334444");
		book.getWindow().findViewById(R.id.image_button3).performClick();
		popup(book.getString(R.string.pb_menu_group_list));
		groups.expandGroup(0); // the personal section: the default group and the new one
		TestSession.waitFor(() -> rows(groups).contains("Tokyo team Sales"));
		int row = rows(groups).indexOf("Tokyo team Sales");
		tap(groups, row);
		showsRows(book.pbListView, "Abe Ken");

		book.getWindow().findViewById(R.id.image_button3).performClick();
		popup(book.getString(R.string.pb_menu_group_list));
		TestSession.waitFor(() -> rows(groups).indexOf("Tokyo team Sales") == row);
		menu(groups, row, ResourceHelper.getEditMenuLabel(book, false));
		PbGroupEditActivity rename = next(book, PbGroupEditActivity.class);
		((EditText) rename.findViewById(R.id.etName)).setText("Sales East");
		rename.findViewById(R.id.btnSave).performClick();
		TestSession.waitFor(rename::isFinishing);
		assertEquals("Tokyo team", group("Sales East").get("groupDetail"));

		menu(groups, row, ResourceHelper.getDeleteActionLabel(book));
		session.account.settings.put("x-pps-disablePhoneBookAndGroup", "1"); // the delete's answer switches groups off
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSession.waitFor(() -> group("Sales East") == null);
		assertEquals(group("Ungrouped").get("keyid"), server.records(session.account, "pb").get(0).get("groupIndex"));
		showsRows(groups, book.getString(R.string.share_range_personal), book.getString(R.string.share_range_kigyou)); // the reload: empty sections
	}

	/** The keypad of the IP phone (registered through the SIP stand-in) dials a number into the call screen. */
	@Test
	public void dialKeypad() throws Exception {
		ipPhoneAccount(session);
		PhonebookActivity book = openPhoneBook();
		assertEquals(CallState.NOCALL, HandleService.getPhoneSdk().getCallState()); // registered
		book.findViewById(R.id.btnDialKeypad).performClick();
		PbDialKeypadActivity keypad = next(book, PbDialKeypadActivity.class);
		for (int key : new int[] {R.id.button2, R.id.button0, R.id.button2}) {
			keypad.findViewById(key).performClick();
		}
		assertEquals("202", keypad.numberText.getText().toString());
		keypad.findViewById(R.id.buttonDial).performClick();
		assertEquals("202", next(keypad, PbIncomingActivity.class).contact.getPhoneNumber1());
		assertTrue(keypad.isFinishing());
		TestSession.waitFor(() -> calls().size() == 1);
		assertEquals("callout Kato Jiro 202", calls().get(0).get("Type") + " " + calls().get(0).get("element2") + " " + calls().get(0).get("element3"));
	}

	/**
	 * The IP phone's call screen through PrimusPhoneSdk and the SIP stand-in: an entry's number called
	 * in the app, named from the extension list, put on hold and back, hung up; then the voice mail.
	 */
	@Test
	public void ipPhoneCallHoldHangUpVoiceMail() throws Exception {
		ipPhoneAccount(session);
		entry("Kato", "かとう", "202", "0");
		PhonebookActivity book = openPhoneBook();
		showsRows(book.pbListView, "Kato 202");
		tap(book.pbListView, 0);
		choose("202");
		choose(book.getString(R.string.call_with_ip_phone));
		PbIncomingActivity call = next(book, PbIncomingActivity.class);
		assertEquals(CallState.CALLING, HandleService.getPhoneSdk().getCallState());
		shows(call, R.string.status_in_call);
		TestSession.waitFor(() -> "Kato Jiro".contentEquals(call.nameView.getText()));

		call.findViewById(R.id.btnHold).performClick();
		shows(call, R.string.status_holding);
		call.findViewById(R.id.btnHold).performClick();
		shows(call, R.string.status_in_call);
		call.findViewById(R.id.btnRefuse).performClick();
		shows(call, R.string.status_call_ended);
		TestSession.waitFor(call::isFinishing); // closed 2 s after the end

		book.findViewById(R.id.btnVoiceMail).performClick();
		PbIncomingActivity voiceMail = next(book, PbIncomingActivity.class);
		assertEquals(CallState.CALLING, HandleService.getPhoneSdk().getCallState());
		assertEquals(View.VISIBLE, voiceMail.keypadLayout.getVisibility()); // the own number's mailbox takes DTMF
		voiceMail.findViewById(R.id.btnRefuse).performClick();
	}

	/**
	 * Two calls: a second one dialled on the call screen's keypad while the first is held; the call
	 * button then swaps which of them is held, and both stay up.
	 */
	@Test
	public void secondCallSwapsWithTheHeldOne() throws Exception {
		ipPhoneAccount(session);
		PhonebookActivity book = openPhoneBook();
		book.findViewById(R.id.btnDialKeypad).performClick();
		PbDialKeypadActivity keypad = next(book, PbDialKeypadActivity.class);
		for (int key : new int[] {R.id.button2, R.id.button0, R.id.button2, R.id.buttonDial}) {
			keypad.findViewById(key).performClick();
		}
		PbIncomingActivity call = next(keypad, PbIncomingActivity.class);
		shows(call, R.string.status_in_call);
		call.findViewById(R.id.btnHold).performClick();
		shows(call, R.string.status_holding);
		call.findViewById(R.id.btnKeyPad).performClick();
		for (int key : new int[] {R.id.button2, R.id.button0, R.id.button3, R.id.buttonDial}) {
			call.findViewById(key).performClick();
		}
		PrimusPhoneSdk phone = HandleService.getPhoneSdk();
		TestSession.waitFor(() -> phone.getCallState() == CallState.ONHOLDCALLING);
		String held = phone.getActiveCallId() + " " + phone.getActiveNumber(), talking = phone.getHeldCallId() + " " + phone.getHeldNumber();
		assertTrue(held + " / " + talking, held.endsWith(" 202") && talking.endsWith(" 203"));

		call.findViewById(R.id.btnHold).performClick();
		assertEquals(CallState.ONHOLDCALLING, phone.getCallState());
		assertEquals(talking + " / " + held, phone.getActiveCallId() + " " + phone.getActiveNumber() + " / " + phone.getHeldCallId() + " " + phone.getHeldNumber());
	}

	/**
	 * A ringing mobile call (the system's call-state change) is looked up by number on the stand-in:
	 * a known caller's name is toasted and the call goes to the server's history; an unknown one is neither
	 * toasted (by the default display setting) nor uploaded.
	 */
	@Test
	public void callerIdToastOnRinging() throws Exception {
		entry("Yamada Taro", "やまだたろう", "03-1111-2222", "0");
		home();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) service.get().getSystemService("phone"));

		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0311112222");
		TestSession.waitFor(() -> ShadowToast.shownToastCount() > 0); // shown again every 3.3 s while it rings
		assertEquals(session.context.getString(R.string.regist_pbnumber, "Yamada Taro"), ShadowToast.getTextOfLatestToast());
		TestSession.waitFor(() -> calls().size() == 1);
		assertEquals("callin Yamada Taro 0311112222", calls().get(0).get("Type") + " " + calls().get(0).get("element2") + " " + calls().get(0).get("element3"));
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		int toasts = ShadowToast.shownToastCount();

		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0899998888");
		TestSession.waitFor(() -> new StorageManager(session.context).getCallHistory().isEmpty());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(toasts, ShadowToast.shownToastCount()); // the default display setting shows registered callers only
		assertEquals(1, calls().size());
	}

	/**
	 * Trial (x-pps-trial from the stand-in's account, set by this test): department-range entries are not
	 * listed, and a new entry's share range is personal or company only.
	 */
	@Test
	public void trialHidesDepartmentRange() throws Exception {
		session.account.settings.put("x-pps-trial", "1");
		entry("Personal", "あ", "01", "0");
		entry("Department", "い", "02", "1");
		entry("Company", "う", "03", "2");
		PhonebookActivity book = openPhoneBook();
		showsRows(book.pbListView, "Personal 01", "Company 03");

		book.findViewById(R.id.btnCreate).performClick();
		AlertDialog ranges = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList(book.getString(R.string.share_range_personal), book.getString(R.string.share_range_kigyou)),
				Arrays.asList(shadowOf(ranges).getItems()));
		choose(book.getString(R.string.share_range_kigyou));
		PbEditActivity edit = next(book, PbEditActivity.class);
		TestSession.waitFor(() -> edit.progressDialog == null);
		assertEquals("2", edit.pbData.getShareRange());
		assertEquals(2, edit.rangeSpinner.getCount());
		assertEquals(ResourceHelper.getShareRangeLabel(edit, "2"), edit.rangeSpinner.getSelectedItem());
	}

	private Map<String, String> group(String name) {
		for (Map<String, String> g : server.records(session.account, "pbgroup")) {
			if (name.equals(g.get("groupName"))) {
				return g;
			}
		}
		return null;
	}

	/** A company-wide entry with a photo from the camera, then edited and deleted, on the stand-in. */
	@Test
	public void addEditDeleteEntryWithPhoto() throws Exception {
		PhonebookActivity book = openPhoneBook();
		book.findViewById(R.id.btnCreate).performClick();
		choose(book.getString(R.string.share_range_kigyou));
		PbEditActivity edit = next(book, PbEditActivity.class);
		TestSession.waitFor(() -> edit.progressDialog == null);
		edit.findViewById(R.id.ivPhoneBookPhoto).performClick();
		PbImageActivity photo = next(edit, PbImageActivity.class);
		photo.findViewById(R.id.btnAction3).performClick();
		Intent camera = shadowOf(photo).getNextStartedActivity();
		Bitmap red = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		TestSession.waitFor(() -> photo.imageLoaded);
		photo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSession.waitFor(photo::isFinishing);
		shadowOf(edit).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), null);
		edit.findViewById(R.id.ivPhoneBookPhoto).performClick(); // the photo screen again, closed unchanged
		PbImageActivity again = next(edit, PbImageActivity.class);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(edit).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), null);
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(edit.getString(R.string.editing_dispose_title, edit.getString(R.string.topapp_phonebook)), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		((EditText) edit.findViewById(R.id.myLastName)).setText("Sato");
		((EditText) edit.findViewById(R.id.myReading)).setText("さとう");
		((EditText) edit.findViewById(R.id.myNumber1)).setText("0355556666");
		edit.findViewById(R.id.btnSave).performClick();
		TestSession.waitFor(edit::isFinishing);
		Map<String, String> saved = server.records(session.account, "pb").get(0);
		assertEquals("Sato 0355556666 2 3", saved.get("name_sei") + " " + saved.get("phonenumber1") + " " + saved.get("shareRange") + " " + saved.get("kanaIndex"));
		byte[] png = Base64.getDecoder().decode(saved.get("image"));
		assertEquals("PNG", new String(png, 1, 3));

		shadowOf(book).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		showsRows(book.pbListView, "Sato 0355556666");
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

	/** The entries sorted by reading, a kana tab, a search, and the outgoing call log panel. */
	@Test
	public void phoneBookTabsSearchAndCallLog() throws Exception {
		entry("山田太郎", "やまだたろう", "0311112222", "0");
		entry("阿部健", "あべけん", "0322223333", "0");
		entry("加藤次郎", "かとうじろう", "0333334444", "0");
		new ShareServerClient(session.context).sendHistory("<Log><Type>callout</Type><element1>Wed, 01 May 2024 10:00:00 GMT</element1>"
				+ "<element2>阿部健</element2><element3>0322223333</element3></Log>", "CALLOUT", 4);

		PhonebookActivity book = openPhoneBook();
		showsRows(book.pbListView, "阿部健 0322223333", "加藤次郎 0333334444", "山田太郎 0311112222"); // by reading

		book.groupTabHost.setCurrentTab(2); // the "Ka" tab (Robolectric's TabHost keeps its tabs in its shadow)
		showsRows(book.pbListView, "加藤次郎 0333334444");
		book.groupTabHost.setCurrentTab(0);
		showsRows(book.pbListView, "阿部健 0322223333", "加藤次郎 0333334444", "山田太郎 0311112222");

		book.findViewById(R.id.btnSearch).performClick();
		book.searchEdit.setText("山田");
		book.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		showsRows(book.pbListView, "山田太郎 0311112222");

		((MyPanelSwitcher) book.findViewById(R.id.panelswitch)).setCurrentIndex(0); // a swipe to the outgoing calls
		showsRows(book.callListView, "2024-05-01 10:00:00 阿部健 0322223333");
	}
}
