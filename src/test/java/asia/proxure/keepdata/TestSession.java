package asia.proxure.keepdata;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.os.Environment;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.ShareResponseParser;
import asia.proxure.stub.StubServer;

/**
 * The state every job test starts from. The login server's stand-in refuses the licence key, so a test
 * can't log in through the app; it stores what ProgressLoader stores after a successful login, for a
 * fresh account on the share server's stand-in (one server per test JVM, on a free loopback port).
 */
public final class TestSession {
	/**
	 * Static, so every test in the JVM shares one server. The counter below keeps account names
	 * apart.
	 */
	private static StubServer server;
	private static int accounts;

	public final StubServer.Account account;
	public final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Synchronized so that two callers can't start two servers.
	 */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0, Files.createTempDirectory("stub-data").toFile());
		}
		return server;
	}

	/** Points the app's settings at the stand-in and stores the signed-in state of a new account. */
	public static TestSession signIn() throws Exception {
		return new TestSession(null);
	}

	/** The same for a new user of the given corp (its share folders and corp records are shared). */
	public static TestSession signIn(String corp) throws Exception {
		return new TestSession(corp);
	}

	private TestSession(String corp) throws Exception {
		endOfflineService(); // the previous test's app process ends, and its offline service with it
		// the device: an SD card is mounted, with free space
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Total, free and available blocks are all 1 << 20 = 1,048,576, so the card reads as
		// completely free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		StubServer stub = server();
		// The counter alone is unique within the JVM. nanoTime also keeps names apart across runs
		// that reuse the same data.
		String unique = (++accounts) + "-" + System.nanoTime();
		// its own corp too, so that no other test's share folders or corp records show
		account = stub.addAccount("user" + unique, corp == null ? "corp" + unique : corp, "Test User");
		// the login screen's path: the server settings into the loginsetting row (its credentials can't be
		// stored: the DES IV is a hidden value, so encryptDes fails as it does in the app)
		SubscriberInfo row = new StorageManager(context).getFileRecord();
		row.setName(account.corp);
		row.setKana(account.user);
		row.setEmail("127.0.0.1");
		row.setCount(stub.port());
		row.setUrl("127.0.0.1");
		row.setLevel(stub.port());
		new StorageManager(context).updateFileRecord(row, true);
		// what ProgressLoader stores after the login server's account answer
		row = new StorageManager(context).getFileRecord();
		PrefStore prefs = new PrefStore(context);
		prefs.saveAccountInfo(new ShareResponseParser().parseIpPbxInfo(stub.accountXml(account)));
		prefs.saveServerConfig(row);
		prefs.saveCredentials(row.getName(), row.getKana(), row.getAddress());
		CarrierSettings.setFontName(prefs.getUserKey());
		CarrierSettings.setFontPath(prefs.getUserName());
		prefs.setSigninStatus(true);
		prefs.startSignoutTimer();
		prefs.setLoginMode(0); // as LoginView.enterApp does before it opens the home screen
		// and the offline service that the login screen's start runs before that
		OfflineService.setAppBean((AppBean) context);
		Robolectric.buildService(OfflineService.class).create().startCommand(0, 1);
	}

	/** Ends a running offline service and its static state, as the end of the app's process would. */
	public static void endOfflineService() {
		// This is turned off before the onDestroy call below.
		OfflineService.setRestartOnDestroy(false);
		if (OfflineService.instance != null)
			OfflineService.instance.onDestroy();
		if (OfflineService.getAppBean() != null)
			OfflineService.clearAll();
		// It is cleared even when no instance is running, so a later test never sees another
		// test's context.
		OfflineService.shareServer = null; // it keeps the service's context, which is one test's only
	}

	/** Waits out the app's one-second guard against double taps on list rows (a user taps no faster). */
	public static void tapGap() throws InterruptedException {
		// Example: a tap at time t, with the clock now at t + 300, gives a 700 ms sleep. Math.max
		// keeps the value at 0 once a second has passed, since Thread.sleep rejects negative
		// times.
		Thread.sleep(Math.max(0, (long) ReflectionHelpers.getStaticField(CommonUtils.class, "lastCheckTime") + 1000 - System.currentTimeMillis()));
	}

	/** Runs the main looper until the condition holds (background threads talk to the server meanwhile). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The limit is 20 s. Each round sleeps 20 ms of real time for background threads and
		// advances the looper by 20 ms for delayed posts, so there are about 1000 rounds at most.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

}
