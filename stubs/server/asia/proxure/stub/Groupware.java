/*
 * Stand-in for the share server's records beside the files: schedules (by month and day), the activity and
 * call logs, phone book entries (own and the corp's extensions) and groups, chat member lists, web links,
 * net print registrations, offline logs and push tokens. Records keep the elements the client sent, plus the
 * key, owner and author the server adds; every answer is compact XML.
 */
package asia.proxure.stub;

import static asia.proxure.stub.StubServer.el;
import static asia.proxure.stub.StubServer.err;
import static asia.proxure.stub.StubServer.esc;

import asia.proxure.stub.StubServer.Account;
import asia.proxure.stub.StubServer.Call;
import asia.proxure.stub.StubServer.Fail;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Groupware {
	private final StubServer s;
	private final Random random = new SecureRandom();

	Groupware(StubServer s) {
		this.s = s;
	}

	private List<Map<String, String>> recs(String kind) {
		return s.st.recs.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	void handle(Call c) throws Exception {
		String[] p = c.path.substring(1).split("/");
		switch (c.method + " " + p[0]) {
		case "GET SCHEDULE":
			schedules(c, p);
			break;
		case "POST SCHEDULE":
		case "PUT SCHEDULE":
		case "DELETE SCHEDULE":
			write(c, "schedule", "schedule", p.length > 5 ? p[5] : "");
			break;
		case "GET LOG":
			logs(c, p);
			break;
		case "GET PHONEBOOK":
			phoneBook(c, p);
			break;
		case "GET PHONEBOOKGROUP":
			defaultGroup(c.acct);
			StringBuilder b = new StringBuilder("<PhoneGroupList>");
			for (Map<String, String> r : recs("pbgroup"))
				if (visible(c.acct, r))
					b.append(out("PhoneGroupItem", r, c.acct));
			c.xml(b + "</PhoneGroupList>");
			break;
		case "POST PHONEBOOK":
		case "PUT PHONEBOOK":
		case "DELETE PHONEBOOK":
			write(c, "pb", "phonebook", p.length > 1 ? p[1] : "");
			break;
		case "POST PHONEBOOKGROUP":
		case "PUT PHONEBOOKGROUP":
		case "DELETE PHONEBOOKGROUP":
			write(c, "pbgroup", "phonebookgroup", p.length > 1 ? p[1] : "");
			// the members of a deleted group go to the default group
			if (c.method.equals("DELETE"))
				for (Map<String, String> r : recs("pb"))
					if (p[1].equals(r.get("groupIndex")))
						r.put("groupIndex", defaultGroup(c.acct).get("keyid"));
			break;
		case "POST CALLOUT":
		case "POST CALLIN":
			Map<String, String> call = parse(c.body);
			call.remove("_nested");
			log(c.acct, call.getOrDefault("Type", p[0].toLowerCase()), "", call);
			break;
		case "POST OFFLINE_LOG":
			recs("offlinelog").add(new HashMap<>(Map.of("_acct", c.acct.palId, "_raw", new String(c.body, StandardCharsets.UTF_8))));
			break;
		case "GET ACL":
			StringBuilder u = new StringBuilder("<UserList>");
			for (Account a : s.st.accounts.values())
				if (a.kigyoId.equals(c.acct.kigyoId))
					u.append("<user>" + el("id", a.user) + el("key", a.userKey) + "<flg>1</flg>" + el("name", a.name) + "</user>");
			c.xml(u + "</UserList>");
			break;
		case "POST MAKEURL":
			makeUrl(c);
			break;
		case "POST NETPRINT":
			netPrint(c);
			break;
		case "POST TOKENREGIST":
			c.acct.tokens.add(p[p.length - 1]);
			break;
		case "DELETE UNTOKENREGIST":
			c.acct.tokens.remove(p[p.length - 1]);
			break;
		default:
			throw err(404, "NoSuchKey");
		}
	}

	/** A client document as a record: its flat elements in order, nested ones kept as compact XML in "_nested". */
	static Map<String, String> parse(byte[] body) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Map<String, String> r = new LinkedHashMap<>();
		StringBuilder nested = new StringBuilder();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) {
				boolean flat = true;
				for (Node k = n.getFirstChild(); k != null; k = k.getNextSibling())
					flat &= !(k instanceof Element);
				if (flat)
					r.put(n.getNodeName(), n.getTextContent());
				else
					compact(n, nested);
			}
		r.put("_nested", nested.toString());
		return r;
	}

	private static void compact(Node n, StringBuilder b) {
		if (n instanceof Element) {
			b.append('<').append(n.getNodeName()).append('>');
			for (Node k = n.getFirstChild(); k != null; k = k.getNextSibling())
				compact(k, b);
			b.append("</").append(n.getNodeName()).append('>');
		} else if (n.getNodeValue() != null && !n.getNodeValue().isBlank())
			b.append(esc(n.getNodeValue()));
	}

	private static String out(String tag, Map<String, String> r, Account viewer) {
		StringBuilder b = new StringBuilder("<" + tag + ">");
		r.forEach((k, v) -> {
			if (!k.startsWith("_"))
				b.append(el(k, v));
		});
		if (viewer != null)
			b.append(el("isowner", viewer.palId.equals(r.get("_acct")) ? "1" : "0"));
		return b.append(r.getOrDefault("_nested", "")).append("</").append(tag).append('>').toString();
	}

	/** Own records, and those of the same corp that are shared (a share range other than none). */
	private static boolean visible(Account a, Map<String, String> r) {
		return a.kigyoId.equals(r.get("_corp"))
				&& (a.palId.equals(r.get("_acct")) || !r.getOrDefault("shareRange", "").matches("0?") || "1".equals(r.get("_share")));
	}

	private Map<String, String> find(Account a, List<Map<String, String>> list, String keyid) {
		for (Map<String, String> r : list)
			if (keyid.equals(r.get("keyid")) && visible(a, r))
				return r;
		throw err(404, "NoSuchKey");
	}

	/** The account's own default group (noDelete "1", personal), made when its groups are first listed. */
	private Map<String, String> defaultGroup(Account a) {
		for (Map<String, String> r : recs("pbgroup"))
			if (a.palId.equals(r.get("_acct")) && "1".equals(r.get("noDelete")))
				return r;
		Map<String, String> r = new LinkedHashMap<>();
		String[] kv = {"groupName", "Ungrouped", "groupDetail", "", "noDelete", "1", "shareRange", "0", "shareTarget1", "", "editpermission", "0",
				"keyid", String.valueOf(++s.st.seq), "owner", a.userKey, "ownername", a.name, "authorname", a.name, "_corp", a.kigyoId, "_acct", a.palId};
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1]);
		recs("pbgroup").add(r);
		s.save();
		return r;
	}

	/** POST adds a record, PUT replaces the one with the key, DELETE removes it; each is logged. */
	private void write(Call c, String kind, String logType, String keyid) throws Exception {
		List<Map<String, String>> list = recs(kind);
		Map<String, String> old = c.method.equals("POST") ? null : find(c.acct, list, keyid);
		// another account's schedule: changed only with its edit permission, deleted only by its owner
		if (kind.equals("schedule") && old != null && !c.acct.palId.equals(old.get("_acct"))
				&& (c.method.equals("DELETE") || !"1".equals(old.get("editpermission"))))
			throw new Fail(403, "");
		if (c.method.equals("DELETE")) {
			list.remove(old);
			log(c.acct, logType, "del", old);
			return;
		}
		Map<String, String> r = parse(c.body);
		r.remove("isowner");
		if (old == null) {
			r.put("keyid", String.valueOf(++s.st.seq));
			r.put("owner", c.acct.userKey);
			r.put("ownername", c.acct.name);
			r.put("_corp", c.acct.kigyoId);
			r.put("_acct", c.acct.palId);
			list.add(r);
		} else {
			for (String k : new String[] {"keyid", "owner", "ownername", "_corp", "_acct"})
				r.put(k, old.get(k));
			list.set(list.indexOf(old), r);
		}
		r.put("author", c.acct.userKey);
		r.put("authorname", c.acct.name);
		if (kind.equals("schedule"))
			r.put("half", number(r.get("beginHour")) < 12 ? "AM" : "PM");
		if (kind.equals("pb"))
			r.put("kanaIndex", kanaIndex(r.getOrDefault("name_kana", "").isEmpty() ? r.get("name_sei") : r.get("name_kana")));
		log(c.acct, logType, old == null ? "add" : "mod", r);
	}

	/** The kana tab of a reading: "1" (a-row) to "10" (wa-row) by its first kana, "11" for anything else. */
	static String kanaIndex(String reading) {
		String rows = "あいうえおぁぃぅぇぉ|かきくけこがぎぐげご|さしすせそざじずぜぞ|たちつてとだぢづでどっ|なにぬねの|はひふへほばびぶべぼぱぴぷぺぽ|まみむめも|やゆよゃゅょ|らりるれろ|わをんゎ";
		char k = reading == null || reading.isEmpty() ? '|' : reading.charAt(0);
		k = k >= 'ァ' && k <= 'ヶ' ? (char) (k - 0x60) : k;
		String[] row = rows.split("\\|");
		for (int i = 0; i < row.length; i++)
			if (row[i].indexOf(k) >= 0)
				return String.valueOf(i + 1);
		return "11";
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean covers(Map<String, String> r, int day) {
		int start = number(r.get("startyear")) * 10000 + number(r.get("startmonth")) * 100 + number(r.get("startday"));
		int end = number(r.get("endyear")) * 10000 + number(r.get("endmonth")) * 100 + number(r.get("endday"));
		return start <= day && day <= Math.max(start, end);
	}

	/** /SCHEDULE/yyyy/MM: the days with events (and whether morning/afternoon); /SCHEDULE/yyyy/MM/dd: that day's events. */
	private void schedules(Call c, String[] p) {
		int month = number(p[1]) * 10000 + number(p[2]) * 100;
		StringBuilder b = new StringBuilder();
		if (p.length == 3) {
			for (int d = 1; d <= java.time.YearMonth.of(number(p[1]), number(p[2])).lengthOfMonth(); d++) {
				boolean am = false, pm = false;
				for (Map<String, String> r : recs("schedule"))
					if (visible(c.acct, r) && covers(r, month + d)) {
						am |= "AM".equals(r.get("half"));
						pm |= "PM".equals(r.get("half"));
					}
				if (am || pm)
					b.append("<Day>" + d + (am ? "<AM/>" : "") + (pm ? "<PM/>" : "") + "</Day>");
			}
			c.xml("<ScheduleList>" + b + "</ScheduleList>");
		} else {
			for (Map<String, String> r : recs("schedule"))
				if (visible(c.acct, r) && covers(r, month + number(p[3]))) {
					Map<String, String> e = new LinkedHashMap<>(r);
					e.put("sharerangedetail", rangeDetail(c.acct, r));
					b.append(out("Event", e, c.acct));
				}
			c.xml("<EventList>" + b + "</EventList>");
		}
	}

	/** The departments (share folders, by folder id) that a department-wide event names, as the input screen shows them. */
	private String rangeDetail(Account a, Map<String, String> r) {
		List<String> names = new ArrayList<>();
		File[] folders = s.files.shareBase(a).listFiles();
		for (File f : folders == null || !"1".equals(r.get("shareRange")) ? new File[0] : folders)
			for (String t : new String[] {"shareTarget1", "shareTarget2", "shareTarget3"})
				if (!r.getOrDefault(t, "").isEmpty() && r.get(t).equals(s.files.meta(f).get("id")))
					names.add(f.getName());
		return String.join(", ", names);
	}

	void log(Account a, String type, String act, Map<String, String> fields) {
		Map<String, String> r = new LinkedHashMap<>();
		fields.forEach((k, v) -> {
			if (!k.startsWith("_") || k.equals("_share"))
				r.put(k, v);
		});
		long now = System.currentTimeMillis();
		r.put("Type", type);
		r.put("act", act);
		r.put("acttime", StubServer.httpDate(now));
		r.put("authorname", a.name);
		r.put("owner", a.userKey);
		r.put("_corp", a.kigyoId);
		r.put("_acct", a.palId);
		r.put("_day", new SimpleDateFormat("yyyyMMdd").format(new Date(now)));
		recs("log").add(r);
	}

	void fileLog(Account a, String act, FileStore.Loc l, File f) {
		Map<String, String> i = s.files.info(a, l, f), r = new LinkedHashMap<>();
		for (String k : new String[] {"fullpath", "LastModified", "Name", "Size", "folderid", "timestamp", "resourcename"})
			r.put(k, i.get(k));
		r.put("_share", l.share ? "1" : "0");
		log(a, f.isDirectory() ? "folder" : "file", act, r);
	}

	/**
	 * /LOG/yyyy/MM/dd?max=n&except=a|b: the newest entries of that day, without the excluded kinds;
	 * /LOG/CALLOUT and /LOG/CALLIN: the account's own call history of that direction, newest first.
	 */
	private void logs(Call c, String[] p) {
		String day = String.join("", Arrays.copyOfRange(p, 1, p.length)), calls = day.startsWith("CALL") ? day.toLowerCase() : null;
		List<String> except = Arrays.asList(c.q.getOrDefault("except", "").split("\\|"));
		int max = c.q.containsKey("max") ? number(c.q.get("max")) : Integer.MAX_VALUE;
		List<Map<String, String>> all = recs("log");
		StringBuilder b = new StringBuilder("<LogList>");
		for (int i = all.size() - 1, n = 0; i >= 0 && n < max; i--) {
			Map<String, String> r = all.get(i);
			String res = r.getOrDefault("resourcename", ""), act = r.get("act");
			if (calls != null ? !c.acct.palId.equals(r.get("_acct")) || !r.get("Type").startsWith(calls)
					: !visible(c.acct, r) || !r.get("_day").startsWith(day) || except.contains("get") && act.endsWith("download")
					|| except.contains("call") && r.get("Type").startsWith("call") || except.contains("binder") && res.contains("/.MEMO.")
					|| except.contains("chat") && res.contains("/.CHAT."))
				continue;
			b.append(out("Log", r, null));
			n++;
		}
		c.xml(b + "</LogList>");
	}

	/** Own and shared entries, or the corp's accounts for x-pps-pb-type: extension; by key, or by number (?num=). */
	private void phoneBook(Call c, String[] p) {
		List<Map<String, String>> items = new ArrayList<>();
		if ("extension".equals(c.h("x-pps-pb-type"))) {
			for (Account a : s.st.accounts.values())
				if (a.kigyoId.equals(c.acct.kigyoId) && !a.extension.isEmpty())
					items.add(new LinkedHashMap<>(Map.of("keyid", a.userKey, "name_sei", a.name, "name_mei", "", "phonenumber1", a.extension, "_acct", a.palId)));
		} else
			for (Map<String, String> r : recs("pb"))
				if (visible(c.acct, r))
					items.add(r);
		String num = c.q.containsKey("num") ? c.q.get("num").replaceAll("[^0-9*#+]", "") : null;
		items.removeIf(r -> p.length > 1 && !p[1].equals(r.get("keyid")) || num != null && !(num.equals(digits(r, "phonenumber1"))
				|| num.equals(digits(r, "phonenumber2")) || num.equals(digits(r, "phonenumber3"))));
		if (items.isEmpty() && (num != null || p.length > 1))
			throw err(404, "NoSuchKey");
		StringBuilder b = new StringBuilder("<PhoneBookList>");
		for (Map<String, String> r : items)
			b.append(out("PhoneBookItem", r, c.acct));
		c.xml(b + "</PhoneBookList>");
	}

	private static String digits(Map<String, String> r, String k) {
		String v = r.getOrDefault(k, "").replaceAll("[^0-9*#+]", "");
		return v.isEmpty() ? null : v;
	}

	private String token(int n, String alphabet) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n)
			b.append(alphabet.charAt(random.nextInt(alphabet.length())));
		return b.toString();
	}

	/** Registers a web link to a file: key /dl/<key>, valid days, download limit and an optional password. */
	private void makeUrl(Call c) {
		FileStore.Loc l = s.files.loc(c.acct, c.h("x-pps-makeurl-file"));
		if (l == null || !l.f.isFile())
			throw err(404, "NoSuchKey");
		int days = Math.max(1, number(c.h("x-pps-makeurl-valid-day")));
		String key = token(24, "abcdefghijklmnopqrstuvwxyz0123456789"), pass = "1".equals(c.h("x-pps-makeurl-needpass")) ? token(6, "0123456789") : "";
		Map<String, String> r = new HashMap<>(Map.of("key", key, "file", c.h("x-pps-makeurl-file"), "pass", pass, "count", "0", "_acct", c.acct.palId));
		r.put("limit", c.h("x-pps-makeurl-download-limit").isEmpty() ? "-1" : c.h("x-pps-makeurl-download-limit"));
		r.put("until", String.valueOf(System.currentTimeMillis() + days * 86400000L));
		recs("weblink").add(r);
		fileLog(c.acct, "weblink", l, l.f);
		// valid-day: the link's expiry as an HTTP date (the client shows it as the download deadline)
		c.xml("<MakeUrl>" + el("valid-day", StubServer.httpDate(Long.parseLong(r.get("until")))) + el("download-key", "/dl/" + key) + el("download-password", pass) + "</MakeUrl>");
	}

	/** GET /dl/<key>[?password=...]: the linked file, within its days and download limit (no account needed). */
	void webDownload(Call c) throws IOException {
		String key = c.path.substring(4);
		for (Map<String, String> r : recs("weblink"))
			if (r.get("key").equals(key) && System.currentTimeMillis() < Long.parseLong(r.get("until"))
					&& (r.get("limit").equals("-1") || number(r.get("count")) < number(r.get("limit")))) {
				Account owner = s.account(r.get("_acct"));
				FileStore.Loc l = owner == null ? null : s.files.loc(owner, r.get("file"));
				if (l == null || !l.f.isFile())
					break;
				if (!r.get("pass").equals(c.q.getOrDefault("password", "")))
					throw new Fail(403, "");
				r.put("count", String.valueOf(number(r.get("count")) + 1));
				c.data = Files.readAllBytes(l.f.toPath());
				c.type = "application/octet-stream";
				fileLog(owner, "webdownload", l, l.f);
				s.save();
				return;
			}
		throw err(404, "NoSuchKey");
	}

	/** Registers a file for net printing; detail 0 and a file key, or detail -1 when the file is missing. */
	private void netPrint(Call c) {
		FileStore.Loc l = s.files.loc(c.acct, c.h("x-pps-netprint-file"));
		if (l == null || !l.f.isFile()) {
			c.xml("<NetPrint><fileKey></fileKey><detail>-1</detail><faultdetail>file not found</faultdetail></NetPrint>");
			return;
		}
		String key = token(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
		recs("netprint").add(new HashMap<>(Map.of("fileKey", key, "file", c.h("x-pps-netprint-file"), "keepday", c.h("x-pps-netprint-keepday"),
				"pass", c.h("x-pps-netprint-password"), "_acct", c.acct.palId)));
		fileLog(c.acct, "netprint", l, l.f);
		c.xml("<NetPrint>" + el("fileKey", key) + "<detail>0</detail><faultdetail></faultdetail></NetPrint>");
	}
}
