package asia.proxure.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The share server stand-in, spoken to over real HTTPS (trusted through javax.net.ssl.trustStore). */
public class StubServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StubServer server;
	private String auth;

	record Res(int code, String body, List<String> names) {}

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0, tmp.newFolder("data"));
		StubServer.Account a = server.addAccount("u001", "corp1", "Test User");
		a.settings.put("x-pps-disableChat", "1");
		auth = a.authorization();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private Res call(String method, String path, String authorization, byte[] body, String... headers) throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + server.port() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", authorization);
		for (int i = 0; i < headers.length; i += 2)
			c.setRequestProperty(headers[i], headers[i + 1]);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		int code = c.getResponseCode();
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		List<String> names = new ArrayList<>();
		for (int i = 1; c.getHeaderFieldKey(i) != null; i++)
			names.add(c.getHeaderFieldKey(i));
		return new Res(code, in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8), names);
	}

	@Test
	public void storesListsAndServesFiles() throws Exception {
		Res r = call("GET", "/FILE/docs/a%20b.txt?md5=abc", auth, null);
		assertEquals(200, r.code());
		assertTrue(r.body(), r.body().contains("<offset>0</offset>"));
		assertTrue(r.names().toString(), r.names().contains("x-pps-disableChat"));
		byte[] all = "0123456789".getBytes(StandardCharsets.UTF_8);
		for (int from = 0; from < 10; from += 5) {
			byte[] part = java.util.Arrays.copyOfRange(all, from, from + 5);
			r = call("POST", "/FILE/docs/a%20b.txt?md5=abc&size=10", auth, part, "x-pps-file-write-range", from + "-" + (from + 4),
					"x-pps-uptype", "1", "x-pps-author", "u001", "x-pps-authorname", "Test%20User");
			assertEquals(200, r.code());
		}
		r = call("GET", "/FOLDER/docs", auth, null);
		assertEquals(200, r.code());
		assertTrue(r.body(), r.body().startsWith("<ListBucketResult><Contents><Name>a b.txt</Name><Type>file</Type><Size>10</Size>"
				+ "<resourcename>/FILE/docs/a b.txt</resourcename><fullpath>/docs/a b.txt</fullpath>"));
		assertTrue(r.body(), r.body().contains("<authorname>Test User</authorname>") && !r.body().contains("\n"));

		r = call("GET", "/FILE/docs/a%20b.txt", auth, null, "Range", "bytes=3-5", "x-pps-by-key", "1");
		assertEquals(206, r.code());
		assertEquals("345", r.body());

		r = call("POST", "/FOLDER/docs", auth, new byte[0], "x-pps-uptype", "1");
		assertEquals(409, r.code());
		assertTrue(r.body(), r.body().contains("<Code>AlreadyExists</Code>"));
		r = call("GET", "/SEARCH?filename=B.TXT", auth, null);
		assertTrue(r.body(), r.body().startsWith("\"1\",") && r.body().contains(",\"/FILE/docs/a b.txt\",\"\",\"") && r.body().endsWith("\n"));
	}

	@Test
	public void refusesUnknownAccountsAndTheLicenceCheck() throws Exception {
		Res r = call("GET", "/FOLDER", "P9:x:K1:nobody", null);
		assertEquals(401, r.code());
		assertEquals("", r.body());
		r = call("GET", "/Storage9/PALPrivateStorage/account/u001", "PPS LICENSE_KEY_PLACEHOLDER", null, "KigyoCode", "corp1", "UserPassWord", "pw");
		assertEquals(403, r.code());
		assertEquals("", r.body());
	}
}
