/*
 * Runs the file browser end to end under Robolectric. Each test signs in, writes files into the
 * account's my-folder and share-folder directories on the server side, opens ShareFolderView from
 * TopMain, and drives it through row taps, popup menus and dialogs. Folder loads and jobs run on
 * worker threads, so the helpers wait through TestSession.waitFor, and settle has to follow any
 * step that starts a load before rows are read. Rows are found by the text dump of their views, so
 * names are matched with their "  [TextView] " prefix and folders with a trailing slash.
 * FileActionsJobsTest reuses these static helpers.
 */
package asia.proxure.keepdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

/** The file-browser jobs, run from TopMain's share-folder item against the stand-in's files. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserJobsTest {

	/** The device's storage card, then TopMain's grid item 0 (share folder) and the browser it starts. */
	static ShareFolderView openBrowser() throws Exception {
		// The external storage is reported as mounted and given StatFs figures (100000 blocks,
		// 50000 free and 50000 available) before TopMain starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Activity top = Robolectric.buildActivity(TopMain.class).setup().get();
		GridView grid = top.findViewById(R.id.mainGrid);
		// Clicking grid item 0 only records the started intent; the test checks that it targets
		// ShareFolderView and then builds that activity itself.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(ShareFolderView.class.getName(), next.getComponent().getClassName());
		ShareFolderView v = Robolectric.buildActivity(ShareFolderView.class, next).setup().get();
		settle(v);
		return v;
	}

	static String texts(View view) {
		StringBuilder b = new StringBuilder();
		// StartTest.collectTexts writes one "  [TextView] text" line per text view, the format
		// that rowOf and pick match against.
		StartTest.collectTexts(view, b);
		return b.toString();
	}

	/** Waits until no folder load is running or pending. */
	static void settle(ShareFolderView v) throws Exception {
		// Waits for the progress dialog to be gone and firstLoad to be set, and for no
		// FolderLoadThread2 to be alive in the whole JVM, so a load that has started but not yet
		// shown its dialog is waited for too.
		TestSession.waitFor(() -> v.progressDialog == null && v.firstLoad
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof FolderLoadThread2));
	}

	static int rowOf(Activity a, String name) {
		ListView list = a.findViewById(android.R.id.list);
		// Before the first load the list may have no adapter; the loop then ends at once and -1 is
		// returned.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Only the first text line of a row, its name, is matched, so a name that shows up
			// later in a caption gives no false hit.
			if (texts(list.getAdapter().getView(i, null, list)).startsWith("  [TextView] " + name + "\n")) {
				return i;
			}
		}
		return -1;
	}

	static View row(Activity a, String name) throws Exception {
		TestSession.waitFor(() -> rowOf(a, name) >= 0);
		ListView list = a.findViewById(android.R.id.list);
		// The row's position is looked up again after the wait, since the list may have been
		// reloaded in between; the view is built anew by the adapter.
		return list.getAdapter().getView(rowOf(a, name), null, list);
	}

	static void tap(ShareFolderView v, String name) throws Exception {
		TestSession.tapGap();
		row(v, name).performClick();
		// settle lets the folder opened by the tap finish loading before the caller reads rows.
		settle(v);
	}

	static void check(ShareFolderView v, String name) throws Exception {
		row(v, name).findViewById(R.id.cbFileSelect).performClick();
	}

	/** Picks label in the popup menu shown last (null: none); returns the menu's labels. */
	static String pick(String label) {
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		String all = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			String t = texts(lv.getAdapter().getView(i, null, lv));
			all += t;
			if (t.equals("  [TextView] " + label + "\n")) {
				// The click goes to the adapter position with no view; the labels read so far are
				// returned.
				lv.performItemClick(null, i, i);
				return all;
			}
		}
		// Reached only when the label was not found: this passes for a null label and otherwise
		// fails, listing every label shown.
		assertTrue(label + " not in " + all, label == null);
		return all;
	}

	static String menu(Activity a, String label) {
		// Button 3 opens the screen's menu, and pick reads it as the latest popup.
		a.findViewById(R.id.image_button3).performClick();
		return pick(label);
	}

	static AlertDialog dialog() {
		// This is the last dialog created, which may already be dismissed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Types a name into the name dialog shown last and confirms it. */
	static void enterName(String name) {
		((EditText) dialog().findViewById(R.id.etInput)).setText(name);
		confirm();
	}

	static File mine(TestSession s, String path) {
		try {
			return new File(TestSession.server().myFolder(s.account), path);
		} catch (Exception e) {
			// The checked exception is wrapped so that mine can be called inside waitFor lambdas.
			throw new IllegalStateException(e);
		}
	}

	interface Step {
		/**
		 * Lets actions that throw checked exceptions sit together in an array.
		 */
		void run() throws Exception;
	}

	static String read(File f) {
		try {
			return Files.readString(f.toPath());
		} catch (java.io.IOException e) {
			// null when the file can't be read, for example before it exists.
			return null;
		}
	}

	static File put(File f, String text) throws Exception {
		// Parent folders are made first, so nested paths such as "docs/a.txt" can be written.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	@Test
	public void browsesMyFolderShareFolderAndTrash() throws Exception {
		TestSession s = TestSession.signIn();
		put(mine(s, "docs/a.txt"), "hello");
		put(new File(TestSession.server().shareFolder(s.account), "Team/t.txt"), "team");
		ShareFolderView v = openBrowser();
		assertTrue(rowOf(v, "My folder/") >= 0 && rowOf(v, "Shared folder/") >= 0 && rowOf(v, "Favorites/") >= 0);
		tap(v, "My folder/");
		assertTrue(rowOf(v, "docs/") >= 0 && rowOf(v, "Trash/") >= 0);
		// The memo folder ".MEMO." exists under My folder but must not be listed.
		assertEquals("the memo folder is not listed", -1, rowOf(v, ".MEMO./"));
		put(mine(s, "docs/b.txt"), "a longer text");
		tap(v, "docs/");
		// "   5 " is a.txt's size, 5 bytes for "hello"; the default order puts a.txt before b.txt.
		assertTrue(texts(row(v, "a.txt")).contains("   5 ") && rowOf(v, "a.txt") < rowOf(v, "b.txt"));
		menu(v, "Sort");
		// Item 3 of the sort dialog is expected to order by size, largest first.
		shadowOf(dialog()).clickOnItem(3);
		settle(v);
		assertTrue("largest first", rowOf(v, "b.txt") < rowOf(v, "a.txt"));
		tap(v, "Parent folder/");
		tap(v, "Trash/");
		// No file has been trashed, so exactly one row is expected.
		assertEquals(1, ((ListView) v.findViewById(android.R.id.list)).getAdapter().getCount());
		menu(v, "Top");
		settle(v);
		tap(v, "Shared folder/");
		tap(v, "Team/");
		assertTrue(texts(row(v, "t.txt")).contains("Test User"));
	}

	@Test
	public void opensFileInViewerApp() throws Exception {
		TestSession s = TestSession.signIn();
		put(mine(s, "plan.docx"), "docx bytes");
		// A viewer activity is registered for ACTION_VIEW of any type, so the chooser has a
		// target.
		ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
		shadowOf(s.context.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("*/*");
		shadowOf(s.context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		ShareFolderView v = openBrowser();
		tap(v, "My folder/");
		tap(v, "plan.docx");
		TestSession.waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The file handed to the viewer holds the same bytes as the file on the server.
		assertEquals("docx bytes", Files.readString(new File(view.getData().getPath()).toPath()));
	}

	@Test
	public void createsFolder() throws Exception {
		TestSession s = TestSession.signIn();
		ShareFolderView v = openBrowser();
		tap(v, "My folder/");
		// Button 1 starts a new folder; the name is typed into the dialog it shows.
		v.findViewById(R.id.image_button1).performClick();
		enterName("Reports");
		TestSession.waitFor(() -> mine(s, "Reports").isDirectory());
		TestSession.waitFor(() -> rowOf(v, "Reports/") >= 0);
	}

	@Test
	public void selectsCopiesCutsAndPastes() throws Exception {
		TestSession s = TestSession.signIn();
		put(mine(s, "a.txt"), "A");
		put(mine(s, "b.txt"), "B");
		mine(s, "docs").mkdirs();
		File team = new File(TestSession.server().shareFolder(s.account), "Team");
		team.mkdirs();
		ShareFolderView v = openBrowser();
		tap(v, "My folder/");
		menu(v, "Select all");
		assertTrue(((CheckBox) row(v, "a.txt").findViewById(R.id.cbFileSelect)).isChecked());
		assertTrue(((CheckBox) row(v, "b.txt").findViewById(R.id.cbFileSelect)).isChecked());
		menu(v, "Deselect all");
		assertFalse(((CheckBox) row(v, "a.txt").findViewById(R.id.cbFileSelect)).isChecked());
		check(v, "a.txt");
		menu(v, "Copy");
		tap(v, "docs/");
		menu(v, "Paste");
		confirm();
		TestSession.waitFor(() -> mine(s, "docs/a.txt").exists() && rowOf(v, "a.txt") >= 0);
		settle(v);
		// Copy leaves the source in place; the cut below has to remove it.
		assertTrue(mine(s, "a.txt").exists());
		tap(v, "Parent folder/");
		check(v, "b.txt");
		menu(v, "Cut");
		tap(v, "docs/");
		menu(v, "Paste");
		confirm();
		TestSession.waitFor(() -> mine(s, "docs/b.txt").exists() && rowOf(v, "b.txt") >= 0);
		assertFalse(mine(s, "b.txt").exists());
		// into the share tree: with or without edit permission
		check(v, "b.txt");
		menu(v, "Copy");
		menu(v, "Deselect all");
		menu(v, "Top");
		settle(v);
		tap(v, "Shared folder/");
		tap(v, "Team/");
		menu(v, "Paste");
		// btnNoEdit pastes into the shared folder without edit permission, so the new row's flag
		// is expected to be "0".
		dialog().findViewById(R.id.btnNoEdit).performClick();
		TestSession.waitFor(() -> new File(team, "b.txt").exists() && rowOf(v, "b.txt") >= 0);
		assertEquals("listed without edit permission", "0", v.loader.getItemAt(rowOf(v, "b.txt")).getFlag());
	}

	@Test
	public void trashesRestoresAndDeletesPermanently() throws Exception {
		TestSession s = TestSession.signIn();
		put(mine(s, "a.txt"), "A");
		put(mine(s, "b.txt"), "B");
		ShareFolderView v = openBrowser();
		tap(v, "My folder/");
		menu(v, "Select all");
		menu(v, "Delete");
		// Deleting in My folder asks to move to the trash; on disk the files go to ".Trash.".
		assertEquals(v.getString(R.string.message_move_to_trash), String.valueOf(shadowOf(dialog()).getMessage()));
		confirm();
		TestSession.waitFor(() -> mine(s, ".Trash./a.txt").exists() && mine(s, ".Trash./b.txt").exists());
		TestSession.waitFor(() -> rowOf(v, "a.txt") < 0);
		settle(v);
		tap(v, "Trash/");
		check(v, "a.txt");
		menu(v, "Restore");
		// Restore moves a.txt back to My folder and drops it from the trash list.
		TestSession.waitFor(() -> mine(s, "a.txt").exists() && rowOf(v, "a.txt") < 0);
		settle(v);
		check(v, "b.txt");
		// Deleting inside the trash removes the file for good, so it does not come back anywhere.
		menu(v, "Delete");
		confirm();
		TestSession.waitFor(() -> !mine(s, ".Trash./b.txt").exists());
		TestSession.waitFor(() -> rowOf(v, "b.txt") < 0);
		assertFalse(mine(s, "b.txt").exists());
		// a folder removed on the server behind the list's back
		mine(s, "old").mkdirs();
		tap(v, "Parent folder/");
		// The folder is removed after the list was loaded, so its row is still shown and the
		// delete reports it as no longer there.
		mine(s, "old").delete();
		TestSession.tapGap();
		row(v, "old/").findViewById(R.id.llDropMenu).performClick();
		pick("Delete");
		confirm();
		TestSession.waitFor(() -> String.valueOf(shadowOf(dialog()).getMessage()).startsWith("These items are no longer in"));
	}

	@Test
	public void renamesFileAndFolder() throws Exception {
		TestSession s = TestSession.signIn();
		put(mine(s, "docs/a.txt"), "A");
		ShareFolderView v = openBrowser();
		tap(v, "My folder/");
		TestSession.tapGap();
		row(v, "docs/").findViewById(R.id.llDropMenu).performClick();
		pick("Rename");
		enterName("papers");
		// Renaming the folder keeps its content: papers/a.txt must exist.
		TestSession.waitFor(() -> mine(s, "papers/a.txt").exists() && rowOf(v, "papers/") >= 0);
		settle(v);
		tap(v, "papers/");
		TestSession.tapGap();
		row(v, "a.txt").findViewById(R.id.llDropMenu).performClick();
		pick("Rename");
		enterName("b.txt");
		TestSession.waitFor(() -> mine(s, "papers/b.txt").exists());
		TestSession.waitFor(() -> rowOf(v, "b.txt") >= 0 && rowOf(v, "a.txt") < 0);
		assertFalse(mine(s, "papers/a.txt").exists());
	}

	@Test
	public void pasteAndCutAreRefusedWhereTheRulesSay() throws Exception {
		TestSession s = TestSession.signIn();
		put(mine(s, "a.txt"), "A");
		put(mine(s, "BackupFolder/x.txt"), "X");
		mine(s, "docs").mkdirs();
		put(new File(TestSession.server().shareFolder(s.account), "Team/t.txt"), "T");
		// The share folder Team is made read-only on the server.
		TestSession.server().setReadOnly(s.account, "Team", true);
		ShareFolderView v = openBrowser();
		tap(v, "My folder/");
		check(v, "a.txt");
		menu(v, "Cut");
		// A cut item may not be pasted back into the folder it came from.
		assertFalse("not back into its own folder", menu(v, null).contains("Paste"));
		tap(v, "docs/");
		assertTrue(menu(v, null).contains("Paste"));
		tap(v, "Parent folder/");
		tap(v, "BackupFolder/");
		assertFalse(menu(v, null).contains("Paste"));
		check(v, "x.txt");
		// Items inside BackupFolder can't be cut either.
		assertFalse(menu(v, null).contains("Cut"));
		tap(v, "Parent folder/");
		tap(v, "Trash/");
		assertFalse(menu(v, null).contains("Paste"));
		menu(v, "Top");
		settle(v);
		assertFalse(menu(v, null).contains("Paste"));
		tap(v, "Shared folder/");
		assertFalse(menu(v, null).contains("Paste"));
		tap(v, "Team/");
		assertFalse(menu(v, null).contains("Paste"));
		check(v, "t.txt");
		String readOnly = menu(v, null);
		// In the read-only folder the selection may be copied but not cut.
		assertTrue(readOnly.contains("Copy") && !readOnly.contains("Cut"));
	}

	@Test
	public void offlineTheBrowserShowsNetworkErrorAndChangesNothing() throws Exception {
		TestSession s = TestSession.signIn();
		put(mine(s, "a.txt"), "A");
		mine(s, "docs").mkdirs();
		ShareFolderView v = openBrowser();
		tap(v, "My folder/");
		check(v, "a.txt");
		menu(v, "Copy");
		shadowOf((ConnectivityManager) v.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Each action should raise the network error dialog; it is dismissed before the next
		// action runs.
		Step[] actions = {() -> row(v, "docs/").performClick(), () -> v.findViewById(R.id.image_button1).performClick(),
				() -> menu(v, "Paste"), () -> menu(v, "Delete"), () -> { TestSession.tapGap(); row(v, "a.txt").findViewById(R.id.llDropMenu).performClick(); pick("Rename"); }};
		for (Step action : actions) {
			action.run();
			assertTrue(dialog().isShowing());
			assertEquals(v.getString(R.string.network_errmsg), String.valueOf(shadowOf(dialog()).getMessage()));
			dialog().dismiss();
		}
		// Nothing may have changed: the trash is empty, nothing was pasted or created, and a.txt
		// is still listed.
		assertTrue(mine(s, "a.txt").exists() && rowOf(v, "a.txt") >= 0 && mine(s, ".Trash.").list().length == 0);
		assertFalse(mine(s, "docs/a.txt").exists() || mine(s, "NewFolder").exists());
	}

	@Test
	public void nameClashOnServerIs409() throws Exception {
		TestSession s = TestSession.signIn();
		put(mine(s, "a.txt"), "new");
		put(mine(s, "docs/a.txt"), "old");
		ShareFolderView v = openBrowser();
		tap(v, "My folder/");
		// another device makes the folder after this list was loaded
		mine(s, "Reports").mkdirs();
		v.findViewById(R.id.image_button1).performClick();
		enterName("Reports");
		TestSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(v.getString(ResourceHelper.getConflictMessageId(EditAction.NEW_FOLDER)), ShadowToast.getTextOfLatestToast());
		check(v, "a.txt");
		menu(v, "Copy");
		tap(v, "docs/");
		menu(v, "Paste");
		confirm();
		// Pasting over an existing name asks first, naming a.txt; the old content stays until the
		// second confirm overwrites it.
		TestSession.waitFor(() -> String.valueOf(shadowOf(dialog()).getMessage()).contains("a.txt"));
		assertEquals("old", read(mine(s, "docs/a.txt")));
		confirm();
		TestSession.waitFor(() -> "new".equals(read(mine(s, "docs/a.txt"))));
	}
}
