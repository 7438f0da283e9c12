/*
 * Exercises the app's background work under Robolectric against a local StubServer: the
 * HandleService upload queue and call-log sending, the boot receiver's reactions to system
 * broadcasts, the IP-phone relay of connectivity changes, and push registration and display. Each
 * test signs in a fresh account through TestSession and creates that account's Docs folder, which
 * queued photos upload into. startApp opens TopMain and builds the HandleService that TopMain
 * asked Android to start. Tests then poll with TestSession.waitFor, which idles the main looper
 * while background threads talk to the server. stopService resets the static state tests change so
 * the next test starts like a new process.
 */
package asia.proxure.keepdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.UploadThread;
import asia.proxure.keepdata.phone.CallState;
import asia.proxure.keepdata.phone.PhoneJobsTest;
import asia.proxure.keepdata.phone.PrimusPhoneSdk;
import asia.proxure.keepdata.push.MessageReceivingService;
import asia.proxure.keepdata.push.PushMessageReceiver;
import asia.proxure.keepdata.push.PushRegistrar;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.stub.StubServer;
import jp.co.nsw.appnow.R;

/** The upload and log sender service, the boot receiver and push messages. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same object as context, cast to AppBean for its upload and temp paths.
	 */
	final AppBean app = (AppBean) context;
	TestSession s;
	StubServer server;
	Activity top;
	/**
	 * Set by startApp or by a test that builds HandleService itself, and null otherwise, so
	 * stopService destroys only a service that was actually built.
	 */
	ServiceController<HandleService> handle;

	/**
	 * A new account per test keeps each test's server folders and records apart. Docs must exist
	 * because queuePhoto targets /FILE/Docs/.
	 */
	@Before
	public void signIn() throws Exception {
		s = TestSession.signIn();
		server = TestSession.server();
		new File(server.myFolder(s.account), "Docs").mkdirs();
	}

	@After
	public void stopService() throws Exception {
		if (handle != null)
			handle.destroy();
		// Destroying the service stops the phone SDK. Waiting here until getPhoneSdk returns null
		// keeps one test's phone from running into the next.
		TestSession.waitFor(() -> HandleService.getPhoneSdk() == null); // the phone stops with the service
		CarrierSettings.carrier = ServerType.NSW;
		TestSession.endOfflineService();
		// UploadThread.stopRequested is static, so a test that paused uploads would otherwise
		// leave the next test's queue stopped.
		UploadThread.stopRequested = false; // static: a fresh process starts without a stop
	}

	/** The home screen and the HandleService it starts (Android creates it). */
	void startApp() {
		// Login mode 0 must be stored before TopMain is built, because TopMain reads it when it
		// starts.
		new PrefStore(context).setLoginMode(0); // what the login screen stores when it opens the home screen
		OfflineJobsTest.inFront(context, context.getPackageName());
		top = Robolectric.buildActivity(TopMain.class).setup().get();
		// Drains every service start recorded so far. Only the first HandleService intent is
		// turned into a service, through create and then startCommand with flags 0 and start id 1.
		// Later HandleService intents and any other services are discarded.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(HandleService.class.getName()) && handle == null)
				handle = Robolectric.buildService(HandleService.class, i).create().startCommand(0, 1);
	}

	/** A photo queued for upload the way the camera and album jobs queue theirs. */
	File queuePhoto(String name) throws Exception {
		File photo = new File(app.getUploadPath(), name);
		// The content is "jpeg " plus the name (for example "jpeg p1.jpg", 12 bytes), so the
		// server copy can be compared byte for byte and its size checked against a quota.
		Files.write(photo.toPath(), ("jpeg " + name).getBytes(StandardCharsets.UTF_8));
		// The server path /FILE/Docs/<name> is the same file that onServer(name) looks up.
		new StorageManager(context).addUploadItem(photo.getPath(), "/FILE/Docs/" + name, "picture", "2", "0");
		return photo;
	}

	File onServer(String name) {
		// The copy the server keeps in the account's Docs folder. It exists only after an upload
		// succeeds.
		return new File(server.myFolder(s.account), "Docs/" + name);
	}

	@Test
	public void queuedUploadsAndCallLogsReachTheServerAndTheMenuStopsAndStartsUploads() throws Exception {
		startApp();
		File photo = queuePhoto("p1.jpg");
		// A successful upload also deletes the local file, so both halves of the condition must
		// hold before the queue is checked.
		TestSession.waitFor(() -> onServer("p1.jpg").exists() && !photo.exists());
		assertEquals("jpeg p1.jpg", new String(Files.readAllBytes(onServer("p1.jpg").toPath()), StandardCharsets.UTF_8));
		assertTrue(new StorageManager(context).getUploadItems().isEmpty());

		// an outgoing call logged as the dial pad logs it is sent as call history
		new StorageManager(context).addCallHistory("0311112222", "", "7");
		// The call record is sent on its own, without any menu action. The loop waits for a log
		// record whose Type is "callout", and the next step reads the dialled number from its
		// element3 field.
		TestSession.waitFor(() -> server.records(s.account, "log").stream().anyMatch(r -> "callout".equals(r.get("Type"))));
		Map<String, String> call = server.records(s.account, "log").stream().filter(r -> "callout".equals(r.get("Type"))).findFirst().get();
		assertEquals("0311112222", call.get("element3"));

		// home menu "stop uploads": queued files wait; "start uploads" sends them
		OfflineJobsTest.menu(top, R.string.top_upload_stop);
		// The "stop uploads" menu item sets the static stop flag, and the storage text on the home
		// screen switches to the stop message.
		assertTrue(UploadThread.stopRequested);
		assertEquals(top.getString(R.string.upload_stop_msg), ((TextView) top.findViewById(R.id.txtStorage)).getText().toString());
		queuePhoto("p2.jpg");
		// Real time (for the upload thread) and looper time both advance by 1.5 seconds. If p2.jpg
		// is still missing from the server after that, the stop is holding the queue.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertFalse(onServer("p2.jpg").exists());
		OfflineJobsTest.menu(top, R.string.top_upload_start);
		TestSession.waitFor(() -> onServer("p2.jpg").exists());
	}

	@Test
	public void overQuotaStopsTheQueueKeepingTheFileUntilStartedAgain() throws Exception {
		// A quota of 4 bytes is smaller than the 12-byte photo ("jpeg big.jpg"), so the first
		// upload attempt goes over quota.
		s.account.quota = 4;
		startApp();
		File photo = queuePhoto("big.jpg");
		// Going over quota sets the same stop flag the menu sets and shows the storage-oversize
		// toast. The photo stays on disk and stays as the single queued item.
		TestSession.waitFor(() -> UploadThread.stopRequested && ShadowToast.getLatestToast() != null);
		assertEquals(ResourceHelper.getStorageOversizeMessage(context), ShadowToast.getTextOfLatestToast());
		assertTrue(photo.exists());
		assertEquals(1, new StorageManager(context).getUploadItems().size());

		// 10L << 30 is 10 GiB, which is ample, so restarting from the menu now uploads the file
		// that was kept in the queue.
		s.account.quota = 10L << 30;
		OfflineJobsTest.menu(top, R.string.top_upload_start);
		TestSession.waitFor(() -> onServer("big.jpg").exists() && new StorageManager(context).getUploadItems().isEmpty());
	}

	@Test
	public void bootShutdownStorageAndConnectivityBroadcastsReachTheReceiver() throws Exception {
		// For each of these actions, the first receiver the package manager resolves inside this
		// package must be HandleBootReceiver.
		for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_SHUTDOWN, Intent.ACTION_DEVICE_STORAGE_LOW,
				Intent.ACTION_DEVICE_STORAGE_OK, "android.net.conn.CONNECTIVITY_CHANGE"}) {
			List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(context.getPackageName()), 0);
			assertEquals(HandleBootReceiver.class.getName(), found.get(0).activityInfo.name);
		}
		new PrefStore(context).setLoginMode(0);
		// A file left in the app's temp folder, which the boot broadcast must clear.
		File temp = new File(app.getTempPath(), "left.tmp");
		temp.getParentFile().mkdirs();
		assertTrue(temp.createNewFile());

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		// Boot both starts HandleService and deletes the leftover temp file.
		assertEquals(HandleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(temp.exists());

		PrefStore prefs = new PrefStore(context);
		context.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
		ShadowLooper.idleMainLooper();
		// Storage-low and storage-OK only flip a stored preference, which the second PrefStore
		// instance reads back.
		assertTrue(prefs.isDeviceStorageLow());
		context.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_OK));
		ShadowLooper.idleMainLooper();
		assertFalse(prefs.isDeviceStorageLow());

		context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		ShadowLooper.idleMainLooper();
		// Shutdown stops HandleService rather than starting it.
		assertEquals(HandleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** Connectivity: for an IP-phone account HandleService hands network changes to the phone through PhoneEventRelay. */
	@Test
	public void networkChangesReachTheIpPhoneThroughTheServiceRelay() throws Exception {
		PhoneJobsTest.ipPhoneAccount(s);
		// Only create is called, with no startCommand. Creating the service is enough to start the
		// phone SDK for an IP-phone account.
		handle = Robolectric.buildService(HandleService.class).create();
		PrimusPhoneSdk phone = HandleService.getPhoneSdk();
		TestSession.waitFor(() -> phone.getCallState() == CallState.NOCALL); // registered
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the connectivity broadcast must take the phone from NOCALL to
		// NOTREGISTERED once the looper runs.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		ShadowLooper.idleMainLooper();
		assertEquals(CallState.NOTREGISTERED, phone.getCallState());

		// the SIP line reports the lost connection (as the native library calls back) and waits to retry;
		// the network back registers the phone again at once
		Method line = PrimusPhoneSdk.class.getDeclaredMethod("PP_callback", String.class);
		line.setAccessible(true);
		line.invoke(phone, "DISCONNECT\n");
		// Restoring the saved network must register the phone again after a single looper idle,
		// without waiting for the retry.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		ShadowLooper.idleMainLooper();
		assertEquals(CallState.NOCALL, phone.getCallState());
	}

	@Test
	public void pushIdIsRegisteredAndAPushMessageShowsItsNotificationAndScreen() throws Exception {
		// the manifest's push service gets this install's id from the push client
		ServiceController<MessageReceivingService> push = Robolectric.buildService(MessageReceivingService.class).create();
		// Creating the push service fetches the token in the background. The token must equal what
		// GoogleCloudMessaging.register returns in this runtime.
		TestSession.waitFor(() -> new PrefStore(context).getPushToken() != null);
		String token = new PrefStore(context).getPushToken();
		assertEquals(com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context).register("any"), token);

		// notifications on (x-pps-notification 1, on carriers with preview) register it with the share server
		new PushRegistrar(context).start("1");
		TestSession.waitFor(() -> server.tokens(s.account).contains(token));

		// a message arrives through the receiver the manifest registers for it
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName()).putExtra("message", "u1#Sato#report.pdf#new");
		List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(new Intent(message).setPackage(context.getPackageName()), 0);
		assertEquals(PushMessageReceiver.class.getName(), found.get(0).activityInfo.name);
		// After the manifest lookup confirms the receiver, it is called directly. It must post
		// exactly one notification.
		new PushMessageReceiver().onReceive(context, message);
		List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(context.getString(R.string.NEW_FILE_NOTIFICATION_FORMAT, "u1", "Sato", "report.pdf"), shadowOf(shown.get(0)).getContentText().toString());

		// tapping it opens the home screen with the message, shown there as a notice
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(TopMain.class.getName(), open.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(TopMain.class, open).setup().get();
		MessageReceivingService.showPushAlert(home, open.getStringExtra("message"));
		assertEquals(context.getString(R.string.NEW_FILE_NOTIFICATION_FORMAT, "u1", "Sato", "report.pdf"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// notifications off unregisters the id
		new PushRegistrar(context).start("0");
		TestSession.waitFor(() -> !server.tokens(s.account).contains(token));
		push.destroy();
		// Turning notifications off also leaves "0" in the FuncNotification default preference.
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(context).getString("FuncNotification", ""));
	}
}
