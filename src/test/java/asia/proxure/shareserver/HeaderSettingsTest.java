package asia.proxure.shareserver;

import static asia.proxure.shareserver.ShareServerBase.applyHeaderSetting;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import asia.proxure.keepdata.util.PrefStore;

/** The x-pps-* answer headers that switch functions, set limits and time the session (ShareServerBase, PrefStore). */
@RunWith(RobolectricTestRunner.class)
public class HeaderSettingsTest {
	/**
	 * Robolectric gives each test a new application, so both tests start from a fresh install's
	 * preferences.
	 */
	private final PrefStore p = new PrefStore(RuntimeEnvironment.getApplication());

	@Test
	public void functionFlagsAndLimits() {
		// parseFlag is true for a switched-off function, so album starts on.
		assertFalse(p.parseFlag(p.getFuncAlbum()));
		assertTrue(p.parseFlag(p.getFuncChat())); // a fresh install has chat and binder off
		assertTrue(applyHeaderSetting(p, "1", "x-pps-disableAlbum"));
		assertFalse(applyHeaderSetting(p, "1", "x-pps-disableAlbum")); // unchanged: no refresh of the screens
		assertTrue(p.parseFlag(p.getFuncAlbum()));
		assertTrue(applyHeaderSetting(p, "0", "x-pps-disableChat"));
		assertFalse(p.parseFlag(p.getFuncChat()));
		assertFalse(applyHeaderSetting(p, "1", "X-Pps-DisableShare")); // names match exactly
		assertFalse(p.parseFlag(p.getFuncShare()));
		assertFalse(p.isWebDownload());
		applyHeaderSetting(p, "0", "x-pps-disableWebDownload"); // "0" switches web links on
		assertTrue(p.isWebDownload());
		applyHeaderSetting(p, "7", "x-pps-file-web-publish-max-day");
		assertEquals(7, p.getWebDownloadMaxDay());
		// A value that is not a number gives the default 90, not the earlier 7.
		applyHeaderSetting(p, "seven", "x-pps-file-web-publish-max-day");
		assertEquals(90, p.getWebDownloadMaxDay());
		// %2C is a URL-encoded comma; the encoded list 1.0,2.2 still counts as supporting 2.2.
		applyHeaderSetting(p, "1.0%2C2.2", "x-pps-accept-api-version");
		assertTrue(p.supportsApi22());
		p.clearSession(); // logout: chat is off again, the other switches stay
		assertTrue(p.parseFlag(p.getFuncChat()));
		assertTrue(p.parseFlag(p.getFuncAlbum()));
		assertFalse(p.supportsApi22());
	}

	@Test
	public void sessionExpiry() throws Exception {
		applyHeaderSetting(p, "60", "x-pps-use-session-expiretime");
		assertEquals(0, p.getAutoSignoutTime()); // auto logout is off: no deadline
		applyHeaderSetting(p, "1", "x-pps-auto-logout");
		long before = System.currentTimeMillis();
		applyHeaderSetting(p, "60", "x-pps-use-session-expiretime");
		long deadline = p.getAutoSignoutTime();
		// 60 seconds become 60000 ms added to the time of the call, bounded by the clock before
		// and after it.
		assertTrue(deadline >= before + 60000 && deadline <= System.currentTimeMillis() + 60000);
		// Lets the millisecond clock move on, so the next deadline is strictly later.
		Thread.sleep(5);
		applyHeaderSetting(p, "60", "x-pps-use-session-expiretime"); // each answer moves the deadline on
		assertTrue(p.getAutoSignoutTime() > deadline);
		deadline = p.getAutoSignoutTime();
		applyHeaderSetting(p, "soon", "x-pps-use-session-expiretime"); // not a number: the deadline stays
		assertEquals(deadline, p.getAutoSignoutTime());
		assertEquals("soon", p.getAutoSignoutTimerValue());
		p.clearSession();
		assertFalse(p.isAutoSignout());
		assertEquals(0, p.getAutoSignoutTime());
	}
}
