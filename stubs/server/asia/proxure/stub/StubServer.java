/*
 * Stand-in for the app's own share server (both roles: the login/licence server and the storage server),
 * written from what the client sends and parses. HTTPS on loopback with
 * the self-signed key stubs/server/stub-server.p12 (password "stubpass"), which the client's JVM trusts through
 * javax.net.ssl.trustStore. Jetty is used because it keeps response header names as written (x-pps-...).
 * The login role is a licence check that always refuses (403, empty body). The storage role keeps real state
 * under a data folder: files and folders on disk, metadata, records and accounts in state.ser.
 */
package asia.proxure.stub;

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

import org.eclipse.jetty.http.UriCompliance;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.*;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class StubServer {
	/** One user of the storage server; the four ids make the client's Authorization header. */
	public static final class Account implements Serializable {
		public final String user, corp, name, palId, varId, kigyoId, userKey;
		/** Response headers (x-pps-* functions and limits) sent with every answer to this account; none by default. */
		public final Map<String, String> settings = new LinkedHashMap<>();
		public long quota = 10L << 30;
		/** Internal extension number, listed in the "extension" phone book. */
		public String extension = "";
		final Set<String> tokens = new HashSet<>();

		Account(String user, String corp, String name, String palId, String varId, String kigyoId) {
			this.user = user; this.corp = corp; this.name = name;
			this.palId = palId; this.varId = varId; this.kigyoId = kigyoId; this.userKey = user;
		}

		public String authorization() {
			return palId + ":" + varId + ":" + kigyoId + ":" + userKey;
		}
	}

	static final class State implements Serializable {
		final Map<String, Account> accounts = new LinkedHashMap<>();
		final Map<String, String> corps = new HashMap<>();
		final Map<String, Map<String, String>> meta = new HashMap<>();
		final Map<String, String> partial = new HashMap<>();
		final Map<String, List<Map<String, String>>> recs = new HashMap<>();
		long seq;
	}

	/** One request and the answer being built. */
	static final class Call {
		final Request req;
		final String method, path;
		final Map<String, String> q = new HashMap<>();
		byte[] body = {};
		Account acct;
		int status = 200;
		final Map<String, String> out = new LinkedHashMap<>();
		byte[] data = {};
		String type = "application/xml; charset=UTF-8";

		Call(Request req) {
			this.req = req;
			method = req.getMethod();
			path = pct(req.getHttpURI().getPath());
			String query = req.getHttpURI().getQuery();
			if (query != null)
				for (String kv : query.split("&")) {
					int i = kv.indexOf('=');
					q.put(pct(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : pct(kv.substring(i + 1)));
				}
		}

		String h(String name) {
			String v = req.getHeaders().get(name);
			return v == null ? "" : v;
		}

		String hd(String name) {
			return pct(h(name));
		}

		void xml(String s) {
			data = s.getBytes(StandardCharsets.UTF_8);
		}
	}

	/** An error answer: empty body for 401/403, else the given body. */
	static final class Fail extends RuntimeException {
		final int status;
		final String body;

		Fail(int status, String body) {
			super(status + " " + body, null, false, false);
			this.status = status;
			this.body = body;
		}
	}

	static Fail err(int status, String code) {
		return new Fail(status, "<Error><Code>" + code + "</Code><Message>" + code + "</Message></Error>");
	}

	final File data;
	State st = new State();
	final FileStore files = new FileStore(this);
	final Groupware ware = new Groupware(this);
	private Server jetty;
	private ServerConnector connector;

	StubServer(File data) {
		this.data = data;
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port), keeping its state under dataDir. */
	public static StubServer start(int port, File dataDir) throws Exception {
		StubServer s = new StubServer(dataDir);
		dataDir.mkdirs();
		File saved = new File(dataDir, "state.ser");
		if (saved.exists())
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
				s.st = (State) in.readObject();
			}
		s.jetty = new Server();
		SslContextFactory.Server ssl = new SslContextFactory.Server() {
			@Override
			protected KeyManager[] getKeyManagers(KeyStore store) throws Exception {
				// the plain key manager: Jetty's SNI wrapper fails under Conscrypt (which Robolectric puts first)
				KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				f.init(store, "stubpass".toCharArray());
				return f.getKeyManagers();
			}
		};
		ssl.setKeyStorePath(System.getProperty("stub.keystore", "stubs/server/stub-server.p12"));
		ssl.setKeyStorePassword("stubpass");
		HttpConfiguration hc = new HttpConfiguration();
		hc.setUriCompliance(UriCompliance.UNSAFE);
		hc.setSendServerVersion(false);
		s.connector = new ServerConnector(s.jetty, new SslConnectionFactory(ssl, "http/1.1"), new HttpConnectionFactory(hc));
		s.connector.setHost("127.0.0.1");
		s.connector.setPort(port);
		s.jetty.addConnector(s.connector);
		s.jetty.setHandler(new Handler.Abstract() {
			@Override
			public boolean handle(Request req, Response res, Callback cb) {
				return s.handle(req, res, cb);
			}
		});
		s.jetty.start();
		return s;
	}

	public int port() {
		return connector.getLocalPort();
	}

	public void stop() throws Exception {
		jetty.stop();
	}

	/** Creates (or returns the existing) account of user in corp, with its own My Folder. */
	public synchronized Account addAccount(String user, String corp, String displayName) {
		for (Account a : st.accounts.values())
			if (a.user.equals(user) && a.corp.equals(corp))
				return a;
		String kigyo = st.corps.computeIfAbsent(corp, k -> "K" + (st.corps.size() + 1));
		Account a = new Account(user, corp, displayName, "P" + (++st.seq), Long.toHexString(new Random().nextLong() >>> 16), kigyo);
		st.accounts.put(a.authorization(), a);
		files.setUp(a);
		save();
		return a;
	}

	/** The account XML that the login server answers on a successful login (compact, as the client's parser needs). */
	public synchronized String accountXml(Account a) {
		return "<IpPbxInfo>" + el("UserName", a.name) + el("PalID", a.palId) + el("UserKey", a.userKey) + el("VarID", a.varId)
				+ el("KigyoID", a.kigyoId) + el("SpaceSize", a.quota) + el("UsedSpaceSize", files.used(a))
				+ "<InformationSeq>0</InformationSeq><InformationDate></InformationDate><Information></Information>" + ipPbx(a) + "</IpPbxInfo>";
	}

	/** An account with an extension has a line on the corp's IP-PBX (the native SIP stand-in); its own number reaches its voice mail. */
	private static String ipPbx(Account a) {
		return a.extension.isEmpty() ? "" : el("IpPbxAccount", "1") + el("IpPbxServerWAN", "127.0.0.1") + el("IpPbxServerLAN", "127.0.0.1")
				+ el("IpPbxServerNetMask", "255.255.255.0") + el("IpPbxUsername", a.extension) + el("IpPbxTransport", "UDP")
				+ el("IpPbxRegint", "3600") + el("IpPbxNumber", a.extension) + el("IpPbxVoiceMailNumber", a.extension) + el("IpPbxKeepAlive", "60");
	}

	/** The account's My Folder on disk (tests look at the result of a job there). */
	public File myFolder(Account a) {
		return files.userBase(a);
	}

	/** The Share Folder tree of the account's corp on disk. */
	public File shareFolder(Account a) {
		return files.shareBase(a);
	}

	/** Makes a share folder read-only (or writable again) for one account; listings report it as isReadOnly. */
	public synchronized void setReadOnly(Account a, String shareFolder, boolean readOnly) {
		Map<String, String> m = files.meta(new File(files.shareBase(a), shareFolder));
		String list = m.getOrDefault("readonly", ",").replace("," + a.userKey + ",", ",");
		m.put("readonly", readOnly ? list + a.userKey + "," : list);
		save();
	}

	/** Sets a folder's offline flag (0 not allowed, 1 the user's choice, 2 required) and expiry in hours, as an administrator would. */
	public synchronized void setOffline(File folder, int flag, int expireHours) {
		Map<String, String> m = files.meta(folder);
		m.put("offlineflg", String.valueOf(flag));
		m.put("expiretime", String.valueOf(expireHours));
		save();
	}

	/** The records of one kind ("log", "offlinelog", ...) that an account's client made. */
	public synchronized List<Map<String, String>> records(Account a, String kind) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : st.recs.getOrDefault(kind, List.of()))
			if (a.palId.equals(r.get("_acct")))
				out.add(new HashMap<>(r));
		return out;
	}

	/** The push tokens an account has registered. */
	public synchronized Set<String> tokens(Account a) {
		return new HashSet<>(a.tokens);
	}

	Account account(String palId) {
		for (Account a : st.accounts.values())
			if (a.palId.equals(palId))
				return a;
		return null;
	}

	private boolean handle(Request req, Response res, Callback cb) {
		Call c = new Call(req);
		try {
			c.body = Content.Source.asInputStream(req).readAllBytes();
			synchronized (this) {
				route(c);
				if (!"GET".equals(c.method))
					save();
			}
		} catch (Fail f) {
			c.status = f.status;
			c.xml(f.status == 401 || f.status == 403 ? "" : f.body);
		} catch (Exception e) {
			e.printStackTrace();
			c.status = 500;
			c.xml("<Error><Code>InternalError</Code><Message>" + esc(String.valueOf(e)) + "</Message></Error>");
		}
		if (c.acct != null)
			c.out.putAll(c.acct.settings);
		res.setStatus(c.status);
		c.out.forEach((k, v) -> res.getHeaders().put(k, v));
		if (c.data.length > 0)
			res.getHeaders().put("Content-Type", c.type);
		res.write(true, ByteBuffer.wrap(c.data), cb);
		return true;
	}

	private void route(Call c) throws Exception {
		String p = c.path;
		// Login server: a licence check (Authorization: PPS <licence key>) that this stand-in always refuses.
		if (p.equals("/Version") || p.startsWith("/Storage9/") || c.h("Authorization").startsWith("PPS "))
			throw new Fail(403, "");
		if (p.startsWith("/dl/")) {
			ware.webDownload(c);
			return;
		}
		c.acct = st.accounts.get(c.h("Authorization"));
		if (c.acct == null)
			throw new Fail(401, "");
		if (!files.handle(c))
			ware.handle(c);
	}

	synchronized void save() {
		File f = new File(data, "state.ser"), tmp = new File(data, "state.tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
			out.writeObject(st);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		tmp.renameTo(f);
	}

	static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String el(String tag, Object v) {
		return "<" + tag + ">" + esc(v == null ? "" : v) + "</" + tag + ">";
	}

	private static SimpleDateFormat httpFormat() {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f;
	}

	static String httpDate(long ms) {
		return httpFormat().format(new Date(ms));
	}

	static long parseDate(String s) {
		try {
			return httpFormat().parse(s).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	/** Percent-decoding with URI semantics: "+" stays "+". */
	static String pct(String s) {
		if (s == null || s.indexOf('%') < 0)
			return s == null ? "" : s;
		byte[] in = s.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '%' && i + 2 < in.length) {
				b.write(Integer.parseInt(new String(in, i + 1, 2, StandardCharsets.ISO_8859_1), 16));
				i += 2;
			} else
				b.write(in[i]);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	/** Runs the server on its own: port, data folder, then optional triples of user, corp and display name to create. */
	public static void main(String[] args) throws Exception {
		StubServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		for (int i = 2; i + 2 < args.length; i += 3)
			s.addAccount(args[i], args[i + 1], args[i + 2]);
		for (Account a : s.st.accounts.values())
			System.out.println(a.user + " / " + a.corp + " (" + a.name + "): Authorization " + a.authorization());
		System.out.println("share server stand-in on https://127.0.0.1:" + s.port() + ", data in " + args[1]);
		s.jetty.join();
	}
}
