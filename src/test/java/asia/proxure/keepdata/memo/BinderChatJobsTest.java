/*
 * Robolectric tests that walk the binder-note and chat screens from the home grid against note and
 * message files placed in the test server's folders. home makes one server request so the
 * account's settings are stored before TopMain is built, and those settings decide which grid
 * items appear. next builds each started screen and records its intent in starts, so returnTo can
 * later hand a finished screen's result back to its caller with the same intent. Row helpers match
 * the "] text" markers produced by collectTexts and wait for lists that load in the background,
 * and loaded waits until a screen's progress dialog is gone.
 */
package asia.proxure.keepdata.memo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import asia.proxure.keepdata.AlbumPageView;
import asia.proxure.keepdata.ShareFolderView;
import asia.proxure.keepdata.StartTest;
import asia.proxure.keepdata.TestSession;
import asia.proxure.keepdata.TopMain;
import asia.proxure.keepdata.list.FileSelListActivity;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.shareserver.ShareServerClient;
import jp.co.nsw.appnow.R;

/** Binder notes and chat from the home screen, and the limits that block them. */
@RunWith(RobolectricTestRunner.class)
public class BinderChatJobsTest {
	/**
	 * The current year and month as "yyyy/MM", the same layout as the test folders such as
	 * "2019/04", so notes put here count as this month's.
	 */
	static final String MONTH = new SimpleDateFormat("yyyy/MM").format(new Date());
	/**
	 * Maps each activity built by next to the intent that started it; returnTo needs that intent
	 * to deliver the result.
	 */
	static final Map<Activity, Intent> starts = new HashMap<>();
	/**
	 * The controller of the activity built last by next.
	 */
	static ActivityController<?> last;

	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		StartTest.collectTexts(v, b);
		return b.toString();
	}

	/** The home screen after one answer of the server (here the app's own listing of My Folder) carried the account's settings. */
	static TopMain home(TestSession s, boolean allow) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (allow) {
			// Both flags are written as "0" to allow the features; with allow false the settings
			// are left as they are.
			s.account.settings.put("x-pps-disableBinder", "0");
			s.account.settings.put("x-pps-disableChat", "0");
		}
		// The doc comment above describes this call as one server answer that carries the
		// account's settings, stored before the home screen reads them.
		new ShareServerClient(s.context).matchesStatusCode("/FOLDER", 2);
		return Robolectric.buildActivity(TopMain.class).setup().get();
	}

	static <T extends Activity> T open(TestSession s, int label, Class<T> type) {
		TopMain top = home(s, true);
		GridView grid = top.findViewById(R.id.mainGrid);
		// Uses the laid-out grid children, not the adapter; a label matches only whole, as "]
		// label\n". Each matching child is clicked.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (texts(grid.getChildAt(i)).contains("] " + top.getString(label) + "\n"))
				grid.performItemClick(grid.getChildAt(i), i, i);
		return next(top, type);
	}

	/** Builds the activity that from started, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Nothing here waits for a start, so callers that start work in the background wait with
		// peekNextStartedActivity first.
		assertNotNull("nothing started from " + from, i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		last = Robolectric.buildActivity(type, i).setup();
		starts.put((Activity) last.get(), i);
		return type.cast(last.get());
	}

	/** Hands callee's result back to the activity that started it. */
	static void returnTo(Activity caller, Activity callee) {
		// The callee must have finished, since its result code and result intent are only complete
		// by then.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(starts.get(callee), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** All rows of the screen's list, one text block each. */
	static String rows(Activity a) {
		ListView list = a.findViewById(android.R.id.list);
		StringBuilder b = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			b.append(texts(list.getAdapter().getView(i, null, list))).append("--\n");
		return b.toString();
	}

	/** The last row showing text (waits for it). */
	static View row(Activity a, String text) throws Exception {
		ListView list = a.findViewById(android.R.id.list);
		int[] found = {-1};
		TestSession.waitFor(() -> {
			// Every row is checked and found keeps the last match, so the last row wins when
			// several rows show the text.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (texts(list.getAdapter().getView(i, null, list)).contains(text))
					found[0] = i;
			return found[0] >= 0;
		});
		View v = list.getAdapter().getView(found[0], null, list);
		// The row index is stored as a tag under an ID key, so tapItem can read back which
		// position to click.
		v.setTag(R.id.tvInputDetail, found[0]);
		return v;
	}

	/** Taps the list item showing text (a list with an item listener). */
	static void tapItem(Activity a, String text) throws Exception {
		View v = row(a, text);
		int i = (Integer) v.getTag(R.id.tvInputDetail);
		((ListView) a.findViewById(android.R.id.list)).performItemClick(v, i, i);
	}

	static AlertDialog dialog() {
		// Idling first lets a dialog posted to the main looper be shown before the latest one is
		// read.
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types a name into the app's name dialog and confirms it. */
	static void name(String text) {
		((EditText) dialog().findViewById(R.id.etInput)).setText(text);
		confirm();
	}

	/** In the file browser that the attach button opened: opens the folders, picks the file (long press, then yes), hands it back. */
	static void attach(Activity caller, String... path) throws Exception {
		ShareFolderView pick = next(caller, ShareFolderView.class);
		for (int i = 0; i < path.length - 1; i++)
			row(pick, "] " + path[i]).performClick();
		row(pick, "] " + path[path.length - 1]).performLongClick();
		confirm();
		returnTo(caller, pick);
	}

	static void search(View button, EditText edit, String text) {
		button.performClick();
		edit.setText(text);
		// Sending the search IME action runs the screen's search with the typed text.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static File put(File dir, String name, String content) throws Exception {
		dir.mkdirs();
		// Creates the folders first and returns the written file, so callers can chain
		// getParentFile.
		return Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8)).toFile();
	}

	static String[] list(File dir) {
		String[] names = dir.list();
		// Names are sorted so array comparisons do not depend on the file system's order.
		java.util.Arrays.sort(names);
		return names;
	}

	@Test
	public void blockedUntilTheServerAllowsThemWithTheLimitMessageOnTheCube() throws Exception {
		TestSession s = TestSession.signIn();
		String chat = "] " + s.context.getString(R.string.top_chat) + "\n", binder = "] " + s.context.getString(R.string.top_binder) + "\n";
		String grid = texts(home(s, false).findViewById(R.id.mainGrid));
		// Without the allow flags, neither chat nor binder is listed on the grid.
		assertFalse(grid, grid.contains(chat) || grid.contains(binder));
		// a carrier with the cube: memo blocked as well, the binder face (set as the top face) shows the limit message
		s.account.settings.put("x-pps-disableMemo", "1");
		// Makes the binder the top face of the cube; the carrier must be SMART for the cube to be
		// shown.
		new PrefStore(s.context).setCubeTop(2);
		CarrierSettings.carrier = ServerType.SMART;
		try {
			TopMain top = home(s, false);
			View cube = ((ViewGroup) ((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
			// A down and an up at the same point 50 ms apart act as a tap on the cube's top face.
			cube.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
			cube.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
			assertEquals(top.getString(R.string.fuction_limiter), shadowOf(dialog()).getMessage().toString());
			assertNull(shadowOf(top).getNextStartedActivity());
		} finally {
			// The carrier is a static setting, so it is restored even when an assertion fails, or
			// later tests would see the cube.
			CarrierSettings.carrier = ServerType.NSW;
		}
		grid = texts(home(s, true).findViewById(R.id.mainGrid));
		assertTrue(grid, grid.contains(chat) && grid.contains(binder));
	}

	@Test
	public void binderCreatedFromANoteThenRenamedAndDeleted() throws Exception {
		TestSession s = TestSession.signIn();
		// Binders are folders under ".MEMO." in the account's own server folder.
		File memo = new File(TestSession.server().myFolder(s.account), ".MEMO.");
		BinderListActivity binders = open(s, R.string.top_binder, BinderListActivity.class);
		row(binders, "] " + binders.getString(R.string.bindermemo_default_binder)).performClick();
		BinderMemoActivity note = next(binders, BinderMemoActivity.class);
		note.findViewById(R.id.tvSelectBinder).performClick();
		FileSelListActivity picker = next(note, FileSelListActivity.class);
		row(picker, "] " + picker.getString(R.string.binder_new_binder)).performClick();
		name("Projects");
		row(picker, "] Projects");
		// Naming a new binder in the picker creates its folder on the server at once.
		assertTrue(new File(memo, "Projects").isDirectory());
		back(picker);
		returnTo(note, picker);
		// After the picker returns its result, the note shows the chosen binder followed by " >".
		assertEquals("Projects >", ((TextView) note.findViewById(R.id.tvSelectBinder)).getText().toString());
		back(note);
		returnTo(binders, note);

		// Note files are named "mem", then 32 digits, then the title, and sit in year and month
		// folders inside the binder.
		put(new File(memo, "Projects/2019/04"), "mem00000000000000000000000000000001Old", "Old");
		row(binders, "] Projects").findViewById(R.id.ibDropMenu).performClick();
		// Item 0 of the binder's drop menu renames it; item 1 below deletes it after the confirm
		// button.
		shadowOf(dialog()).clickOnItem(0);
		name("Plans");
		row(binders, "] Plans");
		assertArrayEquals(new String[] {"Plans"}, list(memo));
		// The rename moves the whole folder, notes included.
		assertArrayEquals(new String[] {"mem00000000000000000000000000000001Old"}, list(new File(memo, "Plans/2019/04")));

		row(binders, "] Plans").findViewById(R.id.ibDropMenu).performClick();
		shadowOf(dialog()).clickOnItem(1);
		confirm();
		// The delete runs in the background, so the wait lasts until the .MEMO. folder is empty.
		TestSession.waitFor(() -> list(memo).length == 0);
		assertFalse(rows(binders), rows(binders).contains("Plans"));
	}

	@Test
	public void chatRoomsFilteredWithTheirMembers() throws Exception {
		TestSession s = TestSession.signIn();
		File share = TestSession.server().shareFolder(s.account);
		// Room folders in the share folder end with "-" and the account's palId; both rooms must
		// be listed.
		String team = "Team-" + s.account.palId, sales = "Sales-" + s.account.palId;
		new File(share, team).mkdirs();
		new File(share, sales).mkdirs();
		ChatRoomListActivity rooms = open(s, R.string.top_chat, ChatRoomListActivity.class);
		row(rooms, "] " + team);
		row(rooms, "] " + sales);
		search(rooms.findViewById(R.id.image_button1), rooms.searchEditText, sales);
		// The search for the Sales room hides the Team room.
		assertFalse(rows(rooms).contains(team));
		row(rooms, "] " + sales).findViewById(R.id.ibDropMenu).performClick();
		// Item 0 of a room's drop menu opens the member list, which must include the signed-in
		// account's name.
		shadowOf(dialog()).clickOnItem(0);
		ChatMemberActivity members = next(rooms, ChatMemberActivity.class);
		row(members, "] " + s.account.name);
	}

	/** Waits until the screen's list load is over (its progress dialog is gone). */
	static void loaded(java.util.function.Supplier<Object> progress) throws Exception {
		TestSession.waitFor(() -> progress.get() == null);
	}

	@Test
	public void notesBrowsedByYearAndMonthThenOneOpenedAndEdited() throws Exception {
		TestSession s = TestSession.signIn();
		File binder = new File(TestSession.server().myFolder(s.account), ".MEMO./Projects");
		put(new File(binder, MONTH), "mem00000000000000000000000000000003Today", "Today");
		// The title in a file name is URL-encoded, so "Kickoff%20notes" is listed as "Kickoff
		// notes"; the file's text holds two lines.
		put(new File(binder, "2019/04"), "mem00000000000000000000000000000001Kickoff%20notes", "Kickoff notes\nMy folder/agenda.txt");
		put(new File(binder, "2019/05"), "mem00000000000000000000000000000002Review", "Review");
		BinderListActivity binders = open(s, R.string.top_binder, BinderListActivity.class);
		row(binders, "] Projects").performClick();
		BinderMemoListActivity notes = next(binders, BinderMemoListActivity.class);
		// this month's notes first, the older ones by year, then month
		row(notes, "] Today");
		// The first view shows only this month's notes, so the May 2019 note is not there yet.
		assertFalse(rows(notes).contains("Review"));
		notes.footerButton.performClick();
		loaded(() -> notes.progressDialog);
		// The footer button switches to the years that have notes: 2019 and the current year.
		assertEquals("  [TextView] 2019\n--\n  [TextView] " + MONTH.substring(0, 4) + "\n--\n", rows(notes));
		row(notes, "] 2019").performClick();
		loaded(() -> notes.progressDialog);
		assertEquals("  [TextView] April\n--\n  [TextView] May\n--\n", rows(notes));
		row(notes, "] May").performClick();
		loaded(() -> notes.progressDialog);
		assertTrue(rows(notes), rows(notes).endsWith("] Review\n--\n") && !rows(notes).contains("Kickoff"));
		// Back from May's notes returns to the month list of 2019, where April can be chosen.
		back(notes);
		loaded(() -> notes.progressDialog);
		row(notes, "] April").performClick();
		row(notes, "] Kickoff notes").performClick();
		TestSession.waitFor(() -> shadowOf(notes).peekNextStartedActivity() != null);
		BinderMemoActivity note = next(notes, BinderMemoActivity.class);
		loaded(() -> note.progressDialog);
		assertEquals("Kickoff notes\nMy folder/agenda.txt", note.memoView.getText().toString());
		// A note opens in view mode: the read-only view is shown and the edit field is hidden.
		assertTrue(note.memoView.isShown() && !note.memoEdit.isShown());

		// edited and saved: the note moves to this month under the name of its new text, and holds that text
		note.findViewById(R.id.btnEdit).performClick();
		note.memoEdit.setText("Kickoff notes, with actions");
		note.getWindow().findViewById(R.id.image_button1).performClick();
		TestSession.waitFor(note::isFinishing);
		assertFalse(new File(binder, "2019/04/mem00000000000000000000000000000001Kickoff%20notes").exists());
		// The saved note keeps its 32-digit prefix but now lies in this month's folder, and
		// exactly one file has that prefix.
		File[] saved = new File(binder, MONTH).listFiles((dir, n) -> n.startsWith("mem00000000000000000000000000000001"));
		assertEquals(1, saved.length);
		assertEquals("Kickoff notes, with actions", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void roomMessagesListedTheirAttachmentsOpenedAndOlderOnesByMonth() throws Exception {
		TestSession s = TestSession.signIn();
		String room = "Team-" + s.account.palId, p1 = "chat00000000000000000000000000000001", p2 = "chat00000000000000000000000000000002", p3 = "chat00000000000000000000000000000003";
		File share = TestSession.server().shareFolder(s.account), chat = new File(share, room + "/.CHAT.");
		// The room holds plan.txt and an 8x8 RGB board.jpg, which the messages below attach by
		// their server paths.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "jpg", new File(put(new File(share, room), "plan.txt", "the plan").getParentFile(), "board.jpg"));
		String text = "Board photo\nfrom\nthe\nmeeting", attach = "/SHAREFILE/" + room + "/board.jpg";
		// A message file name is the ID, the URL-encoded text, the ID again and then the
		// URL-encoded attachment path; the XML content holds the text, file name and attachment.
		put(new File(chat, MONTH), p1 + java.net.URLEncoder.encode(text, "UTF-8") + p1 + java.net.URLEncoder.encode(attach, "UTF-8"), "<chatcontent><chatdetail><![CDATA["
				+ text + "]]></chatdetail><filename><![CDATA[board.jpg]]></filename><attach><![CDATA[" + attach + "]]></attach></chatcontent>");
		// "%2F" is an encoded "/", so this name attaches /SHAREFILE/<room>/plan.txt.
		put(new File(chat, MONTH), p2 + "Plan" + p2 + "%2FSHAREFILE%2F" + room + "%2Fplan.txt", "<chatcontent/>");
		put(new File(chat, "2019/04"), p1 + "Old%20news" + p1, "<chatcontent/>");
		ChatRoomListActivity rooms = open(s, R.string.top_chat, ChatRoomListActivity.class);
		row(rooms, "] " + room).performClick();
		ChatMemoListActivity msgs = next(rooms, ChatMemoListActivity.class);
		row(msgs, "] Board photo\nfrom");
		// Only this month's messages are shown at first; "Old news" from April 2019 is not.
		assertTrue(rows(msgs), rows(msgs).contains("] Plan\n") && !rows(msgs).contains("Old news"));
		// a message sent meanwhile comes with the next poll; the shown list changes only when the poll hands it on
		int shown = msgs.adapter.getCount();
		put(new File(chat, MONTH), p3 + "New" + p3, "<chatcontent/>");
		// Waits up to 20 seconds for the poll to add the new message to items, checking every 20
		// ms.
		for (long end = System.currentTimeMillis() + 20000; msgs.items.size() == shown && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}
		// The adapter count does not change when items grows; the new row appears only after the
		// poll hands the list on.
		assertEquals(shown, msgs.adapter.getCount());
		row(msgs, "] New");
		// the long message's read-more link (shown on its row only) opens it whole
		ListView list = msgs.findViewById(android.R.id.list);
		// The first, four-line message shows a read-more link; the second row's link stays hidden.
		TestSession.waitFor(() -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.tv_readmore).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_readmore).getVisibility());
		list.getChildAt(0).findViewById(R.id.tv_readmore).performClick();
		TestSession.waitFor(() -> shadowOf(msgs).peekNextStartedActivity() != null);
		ChatEditActivity whole = next(msgs, ChatEditActivity.class);
		loaded(() -> whole.progressDialog);
		// The whole view shows all four lines of the message and the name of its attachment.
		assertEquals(text, whole.messageText.getText().toString());
		assertEquals("board.jpg", whole.attachFileLabel.getText().toString());
		// older messages: year, month, then that month's messages; back up to this month's again
		msgs.moreButton.performClick();
		loaded(() -> msgs.progressDialog);
		tapItem(msgs, "] 2019");
		loaded(() -> msgs.progressDialog);
		tapItem(msgs, "] April");
		loaded(() -> msgs.progressDialog);
		// April 2019 lists just its one message, "Old news".
		assertTrue(rows(msgs), rows(msgs).startsWith("  [TextView] Old news\n") && msgs.adapter.getCount() == 1);
		// Three backs go from the April messages to the month list, then to the year list, then to
		// this month's messages.
		for (int i = 0; i < 3; i++) {
			back(msgs);
			loaded(() -> msgs.progressDialog);
		}
		// a picture opens in the page viewer, another file through the file opener, each after the confirm dialog
		row(msgs, "] Board photo\nfrom").findViewById(R.id.ibAttachOpen).performClick();
		// The confirm dialog shows the attachment's file name before anything is opened.
		assertEquals("board.jpg", shadowOf(dialog()).getMessage().toString());
		confirm();
		TestSession.waitFor(() -> shadowOf(msgs).peekNextStartedActivity() != null);
		AlbumPageView page = next(msgs, AlbumPageView.class);
		TestSession.waitFor(() -> ((android.widget.ImageView) page.findViewById(R.id.ivDisplayImage)).getDrawable() != null);
		assertEquals("board.jpg", ((TextView) page.findViewById(R.id.txtFileName)).getText().toString());
		row(msgs, "] Plan").findViewById(R.id.ibAttachOpen).performClick();
		assertEquals("plan.txt", shadowOf(dialog()).getMessage().toString());
		confirm();
		TestSession.waitFor(() -> shadowOf(msgs).peekNextStartedActivity() != null);
		Intent memo = shadowOf(msgs).getNextStartedActivity();
		assertEquals(asia.proxure.keepdata.MemoView.class.getName(), memo.getComponent().getClassName());
		// The file opener starts MemoView with LOCAL_PATH pointing to a local copy that holds the
		// server file's text.
		assertEquals("the plan", new String(Files.readAllBytes(new File(memo.getStringExtra("LOCAL_PATH")).toPath()), StandardCharsets.UTF_8));
	}
}
