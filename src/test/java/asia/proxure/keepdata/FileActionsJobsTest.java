/*
 * Drives the file browser's per-item jobs and its search screen under Robolectric. Each test signs
 * in through TestSession, writes files straight into the account's folders on the server side,
 * opens ShareFolderView through the static helpers of FileBrowserJobsTest, and then asserts on
 * toasts, dialogs, started intents and the files on disk. popup keeps reopening a row's drop-down
 * menu until the wanted label is in it. browse walks down a folder path, and search hands
 * SearchResultView the app data that the screen gave to the search shadow.
 */
package asia.proxure.keepdata;

import static asia.proxure.keepdata.FileBrowserJobsTest.*;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import jp.co.nsw.appnow.R;

/** The file browser's item jobs and the search, from TopMain on files put on the stand-in's disk. */
@RunWith(RobolectricTestRunner.class)
public class FileActionsJobsTest {

	/** Opens row's popup menu (again, until label is in it) and picks label; returns the labels. */
	static String popup(ShareFolderView v, String row, String label) throws Exception {
		// One-element arrays let the waitFor lambda update the labels and the last popup seen,
		// since a lambda may only capture effectively final locals.
		String[] shown = {""};
		// A popup counts as new only when the application reports a different window than this
		// one, so a menu still shown from an earlier step is never read.
		PopupWindow[] last = {shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()};
		TestSession.waitFor(() -> {
			ListView list = v.findViewById(android.R.id.list);
			if (rowOf(v, row) >= 0)
				list.getAdapter().getView(rowOf(v, row), null, list).findViewById(R.id.llDropMenu).performClick();
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// No new popup yet: the poll returns false and waitFor retries, tapping the menu
			// button again.
			if (p == last[0])
				return false;
			last[0] = p;
			shown[0] = pick(null);
			// pick formats labels as "  [TextView] label\n", so matching "] label\n" keeps "Lock"
			// from matching inside "Unlock". A missing label closes the popup so the next poll
			// reopens it; with label null the first new menu ends the wait and only its labels are
			// returned.
			if (label == null || !shown[0].contains("] " + label + "\n")) {
				p.dismiss();
				return label == null;
			}
			// pick clicks the label and returns the labels, which are non-null, ending the wait.
			return pick(label) != null;
		});
		return shown[0];
	}

	static String toast() throws Exception {
		TestSession.waitFor(() -> ShadowToast.getLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		// Without the reset, the next toast() call would return this same text at once instead of
		// waiting for a new toast.
		ShadowToast.reset();
		return t;
	}

	static ShareFolderView browse(String... folders) throws Exception {
		ShareFolderView v = openBrowser();
		// Folder rows are listed with a trailing slash, so each name gets "/" before it is tapped.
		for (String f : folders)
			tap(v, f + "/");
		return v;
	}

	@Test
	public void lockUnlockAndEditPermissionKeepToTheLockOwner() throws Exception {
		TestSession s = TestSession.signIn();
		// The nanoTime suffix gives this run a folder of its own inside the corp's shared folder.
		String dir = "c7-" + System.nanoTime();
		put(new File(TestSession.server().shareFolder(s.account), dir + "/a.txt"), "a");
		ShareFolderView v = browse("Shared folder", dir);
		popup(v, "a.txt", "Disallow editing by others");
		popup(v, "a.txt", "Allow editing by others");
		popup(v, "a.txt", "Lock");
		assertEquals("The file was locked.", toast());
		// from the selection's menu: the lock's owner may unlock
		settle(v);
		check(v, "a.txt");
		menu(v, "Unlock");
		assertEquals("The file was unlocked.", toast());
		popup(v, "a.txt", "Lock");
		assertEquals("The file was locked.", toast());

		// another user of the corp sees what the server keeps: locked by the first one, editable by others
		TestSession.signIn(s.account.corp);
		v = browse("Shared folder", dir);
		// With a null label, popup picks nothing and returns the labels of the first menu shown.
		String labels = popup(v, "a.txt", null);
		assertTrue(labels, labels.contains("] View\n") && labels.contains("] Copy\n"));
		// Matching "editing" covers both the allow and the disallow item.
		assertFalse(labels, labels.contains("Lock") || labels.contains("Unlock") || labels.contains("editing"));
		check(v, "a.txt");
		labels = menu(v, null);
		assertTrue(labels, labels.contains("] Copy\n"));
		assertFalse(labels, labels.contains("Lock") || labels.contains("Unlock"));
	}

	@Test
	public void favouriteGoesToTheUploadFolder_detailsAndPath() throws Exception {
		TestSession s = TestSession.signIn();
		mine(s, "fav").mkdirs();
		put(mine(s, "a.txt"), "hello");
		ShareFolderView v = browse("My folder");
		// the folder becomes the Favourites folder
		popup(v, "fav/", "Set as upload folder");
		// Row 3 of the upload-folder list is expected to be the Favorites entry; its check box
		// selects it before the dialog is confirmed.
		ListView list = dialog().findViewById(R.id.applist);
		View favourites = list.getAdapter().getView(3, null, list);
		assertTrue(texts(favourites).contains("Favorites"));
		favourites.findViewById(R.id.checkBox).performClick();
		confirm();
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Set this folder as the upload folder?"));
		// the link file lands there; the Favourites entry shows it
		String labels = popup(v, "a.txt", "Add to favorites");
		assertFalse(labels, labels.contains("Lock") || labels.contains("Send by mail"));
		// The link file is expected under the file's name followed by ".txt.fvrt". Its content is
		// checked for link type 1 and the file's resource URL.
		File link = mine(s, "fav/a.txt.txt.fvrt");
		TestSession.waitFor(link::exists);
		assertTrue(read(link), read(link).contains("<linkType>1</linkType>") && read(link).contains("<resourceUrl>/FILE/a.txt</resourceUrl>"));
		// a second time asks before it overwrites
		put(link, "old");
		popup(v, "a.txt", "Add to favorites");
		TestSession.waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("already exist"));
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("a.txt"));
		confirm();
		TestSession.waitFor(() -> read(link).contains("resourceUrl"));
		// details and path
		row(v, "a.txt").performLongClick();
		list = dialog().getListView();
		assertTrue(texts(list.getAdapter().getView(5, null, list)).contains("Owner\n  [TextView] Test User"));
		popup(v, "a.txt", "Copy path");
		assertEquals("My folder/a.txt", ((ClipboardManager) v.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		// row waits until the Favorites folder lists a.txt.
		row(browse("Favorites"), "a.txt");
	}

	@Test
	public void sendsImageByMail_noSlideList() throws Exception {
		TestSession s = TestSession.signIn();
		// The account's mail setting is switched on so that "Send by mail" is offered for the
		// image.
		s.account.settings.put("x-pps-enable-mail", "1");
		Files.write(mine(s, "p.jpg").toPath(), new byte[] {1, 2, 3});
		ShareFolderView v = browse("My folder");
		popup(v, "p.jpg", "Send by mail");
		// The mail job ends on another thread, so the test waits for the started activity before
		// reading it.
		TestSession.waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The attachment is a file on disk with the original name and all 3 bytes.
		File sent = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("p.jpg", sent.getName());
		assertEquals(3, Files.readAllBytes(sent.toPath()).length);
		// the slide list from images is a function switched off in the code (PrefStore.isUnsupportedFeature)
		assertFalse(popup(v, "p.jpg", null).contains("New slide list"));
		// The selection menu is the second place the slide-list item could appear.
		check(v, "p.jpg");
		assertFalse(menu(v, null).contains("New slide list"));
	}

	/** Android's search dialog: keeps what the screen hands it; the test types the query. */
	@Implements(SearchManager.class)
	public static class SearchDialog extends ShadowSearchManager {
		/**
		 * Static, so it keeps the bundle of the last startSearch call, in any test, until search()
		 * copies it into the results intent.
		 */
		static Bundle appData;

		/**
		 * Replaces the system search UI: no dialog opens, only the app-data bundle is kept.
		 */
		@Implementation
		protected void startSearch(String query, boolean select, ComponentName c, Bundle data, boolean global) {
			appData = data;
		}
	}

	/**
	 * Clicks the search button, picks the search kind by index (0 by name, 1 by author in these
	 * tests), then builds SearchResultView with the ACTION_SEARCH intent the system would send,
	 * carrying the query and the saved bundle.
	 */
	static SearchResultView search(ShareFolderView v, int by, String query) {
		v.findViewById(R.id.image_button2).performClick();
		shadowOf(dialog()).clickOnItem(by);
		Intent i = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query).putExtra(SearchManager.APP_DATA, SearchDialog.appData);
		return Robolectric.buildActivity(SearchResultView.class, i).setup().get();
	}

	@Test
	@Config(shadows = SearchDialog.class)
	public void searchesByNameAndAuthor() throws Exception {
		TestSession s = TestSession.signIn();
		String dir = "d1-" + System.nanoTime();
		put(new File(TestSession.server().shareFolder(s.account), dir + "/docs/report.txt"), "r");
		put(new File(TestSession.server().shareFolder(s.account), dir + "/other.txt"), "o");
		ShareFolderView v = browse("Shared folder", dir);
		// "REPORT" still finds report.txt, so the name search ignores case; the row also shows the
		// folder the file is in.
		SearchResultView r = search(v, 0, "REPORT");
		assertTrue(texts(row(r, "report.txt")).contains("/" + dir + "/docs"));
		assertEquals(-1, rowOf(r, "other.txt"));
		r = search(v, 1, "test user");
		row(r, "report.txt");
		row(r, "other.txt");
		SearchResultView none = search(v, 1, "nobody");
		// A search that matches nothing shows the no-data text.
		TestSession.waitFor(() -> none.noDataText.getVisibility() == View.VISIBLE);
		// offline: the screen opens with no list, and its menu has nothing to sort
		shadowOf((ConnectivityManager) v.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		SearchResultView offline = search(v, 0, "report");
		assertEquals(v.getString(R.string.network_errmsg), String.valueOf(shadowOf(dialog()).getMessage()));
		menu(offline, null);
		// Offline, the first menu item, Sort, is expected to be disabled.
		assertFalse("Sort is greyed out", ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getAdapter().isEnabled(0));
	}
}
