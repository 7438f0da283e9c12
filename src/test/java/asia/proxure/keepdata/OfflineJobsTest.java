package asia.proxure.keepdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.FolderType;
import asia.proxure.shareserver.ShareServerBase;
import asia.proxure.stub.StubServer;
import jp.co.nsw.appnow.R;

/** The offline folders screen, the offline sync service and the offline read log. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {
	final Context context = RuntimeEnvironment.getApplication();
	final AppBean app = (AppBean) context;
	TestSession s;
	StubServer server;
	Activity top;
	ServiceController<HandleService> handle;
	File shared;

	@Before
	public void signIn() throws Exception {
		// Reads the session, then turns on offline use for both folder kinds in its account.
		s = TestSession.signIn(); // it starts the offline service, as the login screen does
		server = TestSession.server();
		s.account.settings.put("x-pps-use-offline-myfolder", "1");
		s.account.settings.put("x-pps-use-offline-sharefolder", "1");
	}

	@After
	public void stopServices() throws Exception {
		if (shared != null) // the stand-in's share folders are the whole corp's
			try (java.util.stream.Stream<java.nio.file.Path> w = Files.walk(shared.toPath())) {
				// Reverse order deletes children before their directories, because File.delete
				// fails on a non-empty directory.
				w.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		if (handle != null)
			handle.destroy();
		TestSession.endOfflineService();
		// CommonUtils is a singleton, so its offline flags would leak into the next test.
		CommonUtils.getInstance().setUseOfflineMyFolder(false);
		CommonUtils.getInstance().setUseOfflineShareFolder(false);
		CommonUtils.getInstance().setDisableOffline(false);
	}

	/** The home screen as the user opens it after login, and the HandleService it starts (Android creates it). */
	void startApp() {
		new PrefStore(context).setLoginMode(0); // what the login screen stores when it opens the home screen
		inFront(context, context.getPackageName());
		top = Robolectric.buildActivity(TopMain.class).setup().get();
		// Drains every started service. Only the first HandleService start is built and started
		// with start id 1; later ones are dropped.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(HandleService.class.getName()) && handle == null)
				handle = Robolectric.buildService(HandleService.class, i).create().startCommand(0, 1);
	}

	/** The device reports which app is in front (the offline and push monitors poll it). */
	static void inFront(Context context, String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Only the package of the top activity matters. The ".Main" class is arbitrary.
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/** The user switches to another app and back (the offline monitor polls once a second). */
	static void returnToApp(Context context) {
		inFront(context, "com.example.other");
		// 1100 ms is over the one-second poll, so at least one poll sees the other app in front
		// before the switch back.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		inFront(context, context.getPackageName());
	}

	/** Opens the home popup menu and clicks the entry with that title (0: closes it with back); gives all titles. */
	static List<String> menu(Activity top, int click) {
		top.findViewById(R.id.image_button3).performClick();
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		String[] names = wm.getViewRootNames();
		// The popup is the newest window root, and its ListView is found depth-first.
		ListView list = find(wm.getRootView(names[names.length - 1]), ListView.class);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((FileAction) list.getAdapter().getItem(i)).getTitle());
		// 0, or a title not in the menu, closes the popup with back instead of clicking.
		int i = click == 0 ? -1 : titles.indexOf(top.getString(click));
		if (i >= 0)
			list.performItemClick(null, i, i);
		else
			list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return titles;
	}

	/**
	 * Depth-first search that returns the first view of the type, or null.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	static Intent waitForActivity(Activity from, Class<?> type) throws Exception {
		Intent[] found = new Intent[1];
		TestSession.waitFor(() -> {
			// Drains the starts of `from` on every poll and keeps the last match, since the screen
			// is started asynchronously.
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;)
				if (i.getComponent().getClassName().equals(type.getName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** Answers the app's question whether to sync the changed offline folders now. */
	void syncWhenAsked() throws Exception {
		Activity dialog = Robolectric.buildActivity(OfflineSyncDialog.class, waitForActivity(top, OfflineSyncDialog.class)).setup().get();
		dialog.findViewById(R.id.offline_sync_ok).performClick();
	}

	/** A share folder that the administrator requires offline, holding one file. */
	File requiredShareFolder(String file, String text) throws Exception {
		// The account's palId in the name keeps this folder apart from other accounts' folders in
		// the shared corp tree.
		File folder = new File(server.shareFolder(s.account), "Manuals-" + s.account.palId);
		folder.mkdirs();
		Files.write(new File(folder, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
		server.setOffline(folder, 2, 0);
		// Remembered so stopServices deletes it.
		return shared = folder;
	}

	/** Waits until the offline folder holds one copy with that text (after its 8-byte time stamp). */
	static void waitForCopy(File dir, String text) throws Exception {
		TestSession.waitFor(() -> {
			try {
				// The copy is an 8-byte time stamp followed by the text. "v1" gives a 10-byte
				// file, read from offset 8. A missing directory or a short file throws and counts
				// as not ready.
				byte[] b = Files.readAllBytes(dir.listFiles()[0].toPath());
				return dir.list().length == 1 && text.equals(new String(b, 8, b.length - 8, StandardCharsets.UTF_8));
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void offlineFoldersAreDownloadedKeptInSyncAndReadWithALog() throws Exception {
		File manuals = requiredShareFolder("guide.txt", "v1");
		File docs = new File(server.myFolder(s.account), "Docs");
		docs.mkdirs();
		Files.write(new File(docs, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		startApp();

		// back from another app the folder lists are fetched; the required folder is new, so the app asks to sync
		returnToApp(context);
		syncWhenAsked();
		File localManuals = new File(app.getOfflinePath(), "SHAREFOLDER/" + manuals.getName());
		waitForCopy(localManuals, "v1");

		// the offline folders screen: the user checks My Folder's "Docs" and loads all
		menu(top, R.string.top_offline);
		Intent next = shadowOf(top).getNextStartedActivity();
		Activity view = Robolectric.buildActivity(OfflineView.class, next).setup().get();
		ListView mine = view.findViewById(R.id.myfolderlist);
		for (int i = 0; i < mine.getAdapter().getCount(); i++)
			if ("Docs".equals(((FolderInfo) mine.getAdapter().getItem(i)).getName()))
				mine.getAdapter().getView(i, null, mine).findViewById(R.id.checkboxCanDownload).performClick();
		view.findViewById(R.id.btnMyFolderLoad).performClick();
		File localDocs = new File(app.getOfflinePath(), "FOLDER/Docs");
		waitForCopy(localDocs, "hello");
		// The folder state in the database is read only after the queue is empty and the service
		// is idle.
		TestSession.waitFor(() -> OfflineService.getPendingList().isEmpty() && !OfflineService.busy);
		int kept = 0; // the folders' state is kept in the offline database
		for (Object f : FolderInfo.loadFolders(context))
			if (Arrays.asList("Docs", manuals.getName()).contains(((FolderInfo) f).getName()) && ((FolderInfo) f).getOffline())
				kept++;
		assertEquals(2, kept);

		// a change on the server is found on the next return to the app, and synced
		File guide = new File(manuals, "guide.txt");
		Files.write(guide.toPath(), "v2".getBytes(StandardCharsets.UTF_8));
		// Pushes the modification time 5 s later so it differs from the synced copy's.
		guide.setLastModified(guide.lastModified() + 5000);
		returnToApp(context);
		syncWhenAsked();
		waitForCopy(localManuals, "v2");

		// reading a copy (as the file browser does under /LOCALFOLDER) writes the offline log, which is uploaded
		CommFolderStatusHDP item = (CommFolderStatusHDP) OfflineService.listChildren("/LOCALFOLDER/FOLDER/Docs").get(0);
		File read = new File(app.getTempPath(), "a.txt");
		// 0 means the read succeeded. The copy is found through its /LOCALFOLDER path.
		assertEquals(0, OfflineService.readFileWithLog(context, item.getResourceName(), read.getPath(), "/LOCALFOLDER/FOLDER/Docs"));
		assertEquals("hello", new String(Files.readAllBytes(read.toPath()), StandardCharsets.UTF_8));
		TestSession.waitFor(() -> server.records(s.account, "offlinelog").size() == 1);
		assertTrue(server.records(s.account, "offlinelog").get(0).get("_raw").contains("a.txt"));
	}

	@Test
	public void aRequestedStopAtLogoutWipesTheOfflineData() throws Exception {
		File manuals = requiredShareFolder("guide.txt", "v1");
		startApp();
		returnToApp(context);
		syncWhenAsked();
		File local = new File(app.getOfflinePath(), "SHAREFOLDER/" + manuals.getName());
		waitForCopy(local, "v1");
		TestSession.waitFor(() -> OfflineService.getPendingList().isEmpty() && !OfflineService.busy);
		assertTrue(FolderInfo.loadFolders(context).stream().anyMatch(f -> ((FolderInfo) f).getName().equals(manuals.getName())));

		LoginView.logoutAndClear(top, 2);
		Intent stop;
		// Skips other stopped services. stop is null if OfflineService was never stopped.
		while ((stop = shadowOf(app).getNextStoppedService()) != null && !stop.getComponent().getClassName().equals(OfflineService.class.getName()))
			;
		assertTrue(stop != null && OfflineService.isRestartOnDestroy());
		// Called by hand because stopping alone does not destroy the service here.
		OfflineService.instance.onDestroy(); // Android ends the service
		TestSession.waitFor(() -> !new File(app.getOfflinePath()).exists());
		// The wipe removes both the offline files and the folder rows.
		assertEquals(0, FolderInfo.loadFolders(context).size());
	}

	@Test
	public void serverSwitchesAndCacheExpiryRuleTheOfflineCopies() throws Exception {
		// x-pps-disableOffline: the next folder refresh wipes the offline copies (only those) and hides the function
		s.account.settings.put("x-pps-disableOffline", "1");
		File copy = new File(app.getOfflinePath(), "SHAREFOLDER/Old/1");
		File queued = new File(app.getUploadPath(), "queued.jpg");
		copy.getParentFile().mkdirs();
		// One offline copy and one queued upload. Only the copy may be wiped.
		assertTrue(copy.createNewFile() && queued.createNewFile());
		startApp();
		returnToApp(context);
		TestSession.waitFor(() -> !copy.exists());
		assertTrue(queued.exists());
		assertTrue(OfflineService.listChildren("/LOCALFOLDER").isEmpty());
		// Closing the menu with back still returns its titles, and the offline entry is gone.
		assertFalse(menu(top, 0).contains(top.getString(R.string.top_offline)));

		// x-pps-usecache-expire: every server answer (but a refused one) moves the expiry that many hours ahead
		assertTrue(ShareServerBase.applyOfflineSetting("2", "x-pps-usecache-expire"));
		CommonUtils.extendExpiry(200);
		long expiry = CommonUtils.getInstance().getLastUpdateTime();
		// The expiry lands 2 hours (7,200,000 ms) from now, within 60 s.
		assertEquals(System.currentTimeMillis() + 2 * 3600000L, expiry, 60000);
		// A 401 answer leaves the expiry where it was.
		CommonUtils.extendExpiry(401);
		assertEquals(expiry, CommonUtils.getInstance().getLastUpdateTime());

		// past the expiry, My Folder copies are switched off; a share folder lasts its own hours beyond it
		CommonUtils.getInstance().setDisableOffline(false);
		// The expiry is already 1 s past.
		CommonUtils.getInstance().setLastUpdateTime(System.currentTimeMillis() - 1000);
		// The share folders differ only in their own hours: 3 stays offline and 2 is switched off.
		FolderInfo mine = folder(FolderType.FOLDER, 0), shared = folder(FolderType.SHAREFOLDER, 3), sharedOut = folder(FolderType.SHAREFOLDER, 2);
		OfflineService.folderList = new ArrayList<>(Arrays.asList(mine));
		OfflineService.shareFolderList = new ArrayList<>(Arrays.asList(shared, sharedOut));
		// Applies the expiry to the static folder lists set just above.
		OfflineItemAdapter.refreshItems();
		assertFalse(mine.getOffline());
		assertTrue(shared.getOffline());
		assertFalse(sharedOut.getOffline());
	}

	static FolderInfo folder(FolderType type, int expireHours) {
		FolderInfo f = new FolderInfo(new CommFolderStatusHDP(), type);
		f.setOffline(true);
		f.setExpireTime(expireHours);
		return f;
	}
}
