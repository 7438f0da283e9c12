package asia.proxure.keepdata;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.ShareResponseParser;
import asia.proxure.stub.StubServer;

/**
 * The state every job test starts from. The login server's stand-in refuses the licence key, so a test
 * can't log in through the app; it stores what ProgressLoader stores after a successful login, for a
 * fresh account on the share server's stand-in (one server per test JVM, on a free loopback port).
 */
public final class TestSession {
	private static StubServer server;
	private static int accounts;

	public final StubServer.Account account;
	public final Context context = RuntimeEnvironment.getApplication();

	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0, Files.createTempDirectory("stub-data").toFile());
		}
		return server;
	}

	/** Points the app's settings at the stand-in and stores the signed-in state of a new account. */
	public static TestSession signIn() throws Exception {
		return new TestSession();
	}

	private TestSession() throws Exception {
		StubServer stub = server();
		account = stub.addAccount("user" + (++accounts) + "-" + System.nanoTime(), "corp", "Test User");
		// the login screen's path: the credentials, then the server settings, into the loginsetting row
		StorageManager storage = new StorageManager(context);
		SubscriberInfo row = storage.getFileRecord();
		row.setName(account.corp);
		row.setKana(account.user);
		row.setAddress("secret");
		new StorageManager(context).saveFileRecord(row, 1, false, false);
		row = new StorageManager(context).getFileRecord();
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
	}

	/** Runs the main looper until the condition holds (background threads talk to the server meanwhile). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
