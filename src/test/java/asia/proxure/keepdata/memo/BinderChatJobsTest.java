package asia.proxure.keepdata.memo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import asia.proxure.keepdata.StartTest;
import asia.proxure.keepdata.TestSession;
import asia.proxure.keepdata.TopMain;
import asia.proxure.shareserver.ShareServerClient;
import jp.co.nsw.appnow.R;

@RunWith(RobolectricTestRunner.class)
public class BinderChatJobsTest {

	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		StartTest.collectTexts(v, b);
		return b.toString();
	}

	/** The home screen after one server answer carried the account's settings (binder and chat allowed). */
	static TopMain home(TestSession s) {
		s.account.settings.put("x-pps-disableBinder", "0");
		s.account.settings.put("x-pps-disableChat", "0");
		new ShareServerClient(s.context).matchesStatusCode("/FOLDER", 2);
		return Robolectric.buildActivity(TopMain.class).setup().get();
	}

	static <T extends Activity> T open(TopMain top, int label, Class<T> type) {
		GridView grid = top.findViewById(R.id.mainGrid);
		for (int i = 0; i < grid.getChildCount(); i++)
			if (texts(grid.getChildAt(i)).contains("] " + top.getString(label) + "\n"))
				grid.performItemClick(grid.getChildAt(i), i, i);
		return next(top, type);
	}

	static Intent started;

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = started = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static View row(Activity a, String text) throws Exception {
		ListView list = a.findViewById(android.R.id.list);
		View[] found = {null};
		TestSession.waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View v = list.getAdapter().getView(i, null, list);
				if (texts(v).contains(text))
					found[0] = v;
			}
			return found[0] != null;
		});
		return found[0];
	}

	static String rows(Activity a) {
		ListView list = a.findViewById(android.R.id.list);
		StringBuilder b = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			b.append(texts(list.getAdapter().getView(i, null, list))).append("--\n");
		return b.toString();
	}

	static void name(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) d.findViewById(R.id.etInput)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void blocked() throws Exception {
		TestSession s = TestSession.signIn();
		TopMain top = Robolectric.buildActivity(TopMain.class).setup().get();
		System.out.println("GRID0:\n" + texts(top.findViewById(R.id.mainGrid)));
		s.account.settings.put("x-pps-disableMemo", "1");
		new ShareServerClient(s.context).matchesStatusCode("/FOLDER", 2);
		new asia.proxure.keepdata.util.PrefStore(s.context).setCubeTop(2);
		asia.proxure.keepdata.util.CarrierSettings.carrier = asia.proxure.keepdata.util.ServerType.SMART;
		try {
			TopMain cube = Robolectric.buildActivity(TopMain.class).setup().get();
			View v = ((android.view.ViewGroup) ((android.view.ViewGroup) cube.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
			System.out.println("CUBE " + v);
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			System.out.println("LIMIT " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + " " + shadowOf(cube).peekNextStartedActivity());
		} finally {
			asia.proxure.keepdata.util.CarrierSettings.carrier = asia.proxure.keepdata.util.ServerType.NSW;
		}
	}

	@Test
	public void binder() throws Exception {
		TestSession s = TestSession.signIn();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File memo = new File(TestSession.server().myFolder(s.account), ".MEMO.");
		Files.write(new File(TestSession.server().myFolder(s.account), "agenda.txt").toPath(), "1. plan".getBytes());
		TopMain top = home(s);
		BinderListActivity binders = open(top, R.string.top_binder, BinderListActivity.class);
		TestSession.waitFor(() -> binders.adapter != null);
		System.out.println("BINDERS:\n" + rows(binders));
		row(binders, "New note").performClick();
		BinderMemoActivity note = next(binders, BinderMemoActivity.class);
		Intent noteIntent = started;
		System.out.println("NOTE:\n" + texts(note.getWindow().getDecorView()));
		note.findViewById(R.id.tvSelectBinder).performClick();
		asia.proxure.keepdata.list.FileSelListActivity pickb = next(note, asia.proxure.keepdata.list.FileSelListActivity.class);
		Intent pickIntent = started;
		row(pickb, "New binder");
		System.out.println("PICKB:\n" + rows(pickb));
		row(pickb, "New binder").performClick();
		name("Projects");
		row(pickb, "Projects");
		System.out.println("PICKB:\n" + rows(pickb));
		pickb.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		shadowOf(note).receiveResult(pickIntent, shadowOf(pickb).getResultCode(), shadowOf(pickb).getResultIntent());
		System.out.println("NOTE:\n" + texts(note.getWindow().getDecorView()));
		note.memoEdit.setText("Kickoff notes");
		note.findViewById(R.id.btnFile).performClick();
		asia.proxure.keepdata.ShareFolderView pick = next(note, asia.proxure.keepdata.ShareFolderView.class);
		Intent pIntent = started;
		System.out.println("PICK:\n" + rows(pick));
		row(pick, "My folder").performClick();
		row(pick, "agenda.txt").performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("ASK: " + shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		shadowOf(note).receiveResult(pIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		System.out.println("NOTE:\n" + texts(note.getWindow().getDecorView()));
		note.findViewById(R.id.image_button1).performClick();
		try { TestSession.waitFor(() -> note.isFinishing()); } finally { System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); 
		for (File f : Files.walk(memo.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) System.out.println(f); }
		shadowOf(binders).receiveResult(noteIntent, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		row(binders, "Projects");
		System.out.println("BINDERS:\n" + rows(binders));
		row(binders, "Projects").performClick();
		BinderMemoListActivity notes = next(binders, BinderMemoListActivity.class);
		row(notes, "Kickoff");
		System.out.println("NOTES:\n" + rows(notes));
		row(notes, "Kickoff").performClick();
		TestSession.waitFor(() -> shadowOf(notes).peekNextStartedActivity() != null);
		BinderMemoActivity view = next(notes, BinderMemoActivity.class);
		Intent viewIntent = started;
		TestSession.waitFor(() -> view.progressDialog == null);
		System.out.println("VIEW:\n" + texts(view.getWindow().getDecorView()));
		view.findViewById(R.id.btnFukuSei).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		System.out.println("DUP:\n" + texts(view.getWindow().getDecorView()) + view.findViewById(R.id.image_button1).isEnabled());
		view.memoEdit.append(" (copy)");
		view.findViewById(R.id.image_button1).performClick();
		TestSession.waitFor(() -> view.isFinishing());
		for (File f : Files.walk(memo.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) System.out.println(f);
		shadowOf(notes).receiveResult(viewIntent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
		row(notes, "(copy)");
		System.out.println("NOTES:\n" + rows(notes));
		// search
		notes.searchButton.performClick();
		notes.searchEdit.setText("copy");
		notes.searchEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		TestSession.waitFor(() -> notes.progressDialog == null);
		System.out.println("SEARCH:\n" + rows(notes));
		notes.findViewById(R.id.btnCancel).performClick();
		TestSession.waitFor(() -> notes.progressDialog == null);
		notes.footerButton.performClick();
		TestSession.waitFor(() -> notes.inBinderFolder && notes.progressDialog == null);
		System.out.println("YEARS:\n" + rows(notes));
		row(notes, "20").performClick();
		TestSession.waitFor(() -> notes.navStack.size() == 1 && notes.progressDialog == null);
		System.out.println("MONTHS:\n" + rows(notes));
		row(notes, "").performClick();
		TestSession.waitFor(() -> notes.navStack.size() == 2 && notes.progressDialog == null);
		System.out.println("MONTH:\n" + rows(notes));
		// rename, delete
		row(binders, "] Projects").findViewById(R.id.ibDropMenu).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		name("Plans");
		row(binders, "] Plans");
		System.out.println("BINDERS:\n" + rows(binders));
		for (File f : Files.walk(memo.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) System.out.println(f);
		row(binders, "] Plans").findViewById(R.id.ibDropMenu).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		System.out.println("DEL: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		row(binders, "Default binder");
		System.out.println("BINDERS:\n" + rows(binders));
		for (File f : Files.walk(memo.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) System.out.println(f);
	}

	@Test
	public void chat() throws Exception {
		TestSession s = TestSession.signIn();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File room = new File(TestSession.server().shareFolder(s.account), "Team-" + s.account.palId);
		room.mkdirs();
		Files.write(new File(room, "plan.txt").toPath(), "the plan".getBytes());
		TopMain top = home(s);
		System.out.println("GRID:\n" + texts(top.findViewById(R.id.mainGrid)));
		ChatRoomListActivity rooms = open(top, R.string.top_chat, ChatRoomListActivity.class);
		row(rooms, room.getName());
		System.out.println("ROOMS:\n" + rows(rooms));
		// members
		row(rooms, room.getName()).findViewById(R.id.ibDropMenu).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0);
		ChatMemberActivity members = next(rooms, ChatMemberActivity.class);
		row(members, "Test User");
		System.out.println("MEMBERS:\n" + rows(members));
		// the room
		row(rooms, room.getName()).performClick();
		ChatMemoListActivity msgs = next(rooms, ChatMemoListActivity.class);
		TestSession.waitFor(() -> msgs.adapter != null);
		System.out.println("MSGS:\n" + rows(msgs));
		msgs.newMessageButton.performClick();
		ChatEditActivity edit = next(msgs, ChatEditActivity.class);
		Intent editIntent = started;
		edit.messageInput.setText("Meeting at ten");
		edit.attachButton.performClick();
		asia.proxure.keepdata.ShareFolderView pick = next(edit, asia.proxure.keepdata.ShareFolderView.class);
		Intent pickIntent = started;
		System.out.println("PICK:\n" + rows(pick));
		row(pick, "Shared folder").performClick();
		row(pick, room.getName()).performClick();
		row(pick, "plan.txt").performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("ASK: " + shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		shadowOf(edit).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		System.out.println("EDIT:\n" + texts(edit.getWindow().getDecorView()));
		System.out.println("ATTACH " + edit.attachPath + " rc=" + shadowOf(pick).getResultCode() + " " + shadowOf(pick).getResultIntent() + " " + pickIntent);
		edit.sendButton.performClick();
		try { TestSession.waitFor(() -> edit.isFinishing()); } finally { System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); }
		shadowOf(msgs).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		try { row(msgs, "Meeting at ten"); } finally {
		for (File f : Files.walk(room.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) System.out.println(f);
		System.out.println("MSGS:\n" + rows(msgs)); }
		// search
		msgs.searchButton.performClick();
		msgs.searchEditText.setText("at t");
		msgs.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		TestSession.waitFor(() -> msgs.progressDialog == null);
		System.out.println("SEARCH:\n" + rows(msgs));
		// attachment
		row(msgs, "Meeting at ten").findViewById(R.id.ibAttachOpen).performClick();
		AlertDialog att = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("ATT: " + shadowOf(att).getMessage());
		att.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		try { TestSession.waitFor(() -> shadowOf(msgs).peekNextStartedActivity() != null); } finally { System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " DLG " + (ShadowAlertDialog.getLatestAlertDialog() == att ? "same" : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()) + " sel " + msgs.selectedItem + " " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity()); }
		System.out.println("OPEN: " + shadowOf(msgs).getNextStartedActivity());
		// older
		msgs.moreButton.performClick();
		TestSession.waitFor(() -> msgs.hasMore && msgs.progressDialog == null);
		System.out.println("YEARS:\n" + rows(msgs));

	}
}
