/*
 * Stand-in for the share server's file part (My Folder and Share Folder trees, memo and chat aliases): real
 * files under <data>/<KigyoID>/u/<PalID> and <data>/<KigyoID>/share, with owner, author, lock, permission and
 * trash metadata kept beside them, as the client's listings read them (Contents XML, CSV).
 */
package asia.proxure.stub;

import static asia.proxure.stub.StubServer.el;
import static asia.proxure.stub.StubServer.err;
import static asia.proxure.stub.StubServer.httpDate;

import asia.proxure.stub.StubServer.Account;
import asia.proxure.stub.StubServer.Call;
import asia.proxure.stub.StubServer.Fail;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import javax.imageio.ImageIO;

final class FileStore {
	/** Path roots: prefix, space (P personal, S share), operation, folder prefix and file prefix of listed items. */
	private static final String[][] ROOTS = {
		{"/FOLDER", "P", "", "/FOLDER", "/FILE"}, {"/FILE", "P", "", "/FOLDER", "/FILE"},
		{"/OBJECT", "P", "object", "/FOLDER", "/FILE"}, {"/SEARCH", "P", "search", "/FOLDER", "/FILE"},
		{"/LOCKFILE", "P", "lock", "/FOLDER", "/FILE"}, {"/LOCKFOLDER", "P", "lock", "/FOLDER", "/FILE"},
		{"/PDF/FILE", "P", "pdf", "/FOLDER", "/FILE"},
		{"/MEMOCAT", "P", "", "/FOLDER", "/MEMOFILE"}, {"/MEMOFILE", "P", "", "/FOLDER", "/MEMOFILE"},
		{"/MEMOSEARCH", "P", "search", "/FOLDER", "/MEMOFILE"},
		{"/SHAREFOLDER", "S", "", "/SHAREFOLDER", "/SHAREFILE"}, {"/SHAREFILE", "S", "", "/SHAREFOLDER", "/SHAREFILE"},
		{"/SHAREOBJECT", "S", "object", "/SHAREFOLDER", "/SHAREFILE"}, {"/SHARESEARCH", "S", "search", "/SHAREFOLDER", "/SHAREFILE"},
		{"/SHAREPERMISSION", "S", "perm", "/SHAREFOLDER", "/SHAREFILE"},
		{"/LOCKSHAREFILE", "S", "lock", "/SHAREFOLDER", "/SHAREFILE"}, {"/LOCKSHAREFOLDER", "S", "lock", "/SHAREFOLDER", "/SHAREFILE"},
		{"/SHAREPDF/SHAREFILE", "S", "pdf", "/SHAREFOLDER", "/SHAREFILE"},
		{"/CHATROOM", "S", "", "/SHAREFOLDER", "/CHATPLAIN"}, {"/CHATPLAIN", "S", "", "/SHAREFOLDER", "/CHATPLAIN"},
		{"/CHATSEARCH", "S", "search", "/SHAREFOLDER", "/CHATPLAIN"}};
	private static final String[] CSV = {"editpermission", "LastModified", "Name", "Size", "Type", "author", "authorname",
		"creationdate", "fullpath", "owner", "ownername", "timestamp", "resourcename", "", "MD5", "lockUserId", "lockUserName", "lockStartTime"};

	/** A resolved request path: the tree it lives in, its path in that tree ("" = root) and the file. */
	static final class Loc {
		File base, f;
		String rel, op, fp, xp;
		boolean share;
	}

	private final StubServer s;
	private long clock;

	FileStore(StubServer s) {
		this.s = s;
	}

	File userBase(Account a) {
		return new File(s.data, a.kigyoId + "/u/" + a.palId);
	}

	File shareBase(Account a) {
		return new File(s.data, a.kigyoId + "/share");
	}

	void setUp(Account a) {
		shareBase(a).mkdirs();
		for (String n : new String[] {".Favorite.", ".MySlide.", ".MEMO.", ".Trash."})
			created(a, new File(userBase(a), n), "", "");
	}

	Map<String, String> meta(File f) {
		return s.st.meta.computeIfAbsent(key(f), k -> new HashMap<>());
	}

	private String key(File f) {
		return s.data.toPath().relativize(f.toPath()).toString();
	}

	Loc loc(Account a, String path) {
		for (String[] r : ROOTS)
			if (path.equals(r[0]) || path.startsWith(r[0] + "/")) {
				Loc l = new Loc();
				l.rel = path.substring(r[0].length());
				for (String seg : l.rel.split("/"))
					if (seg.equals(".") || seg.equals("..") || (seg.isEmpty() && l.rel.indexOf("//") >= 0))
						throw err(400, "InvalidArgument");
				if (l.rel.endsWith("/"))
					l.rel = l.rel.substring(0, l.rel.length() - 1);
				l.share = r[1].equals("S");
				l.base = l.share ? shareBase(a) : userBase(a);
				l.f = new File(l.base, l.rel);
				l.op = r[2];
				l.fp = r[3];
				l.xp = r[4];
				return l;
			}
		return null;
	}

	private String rel(Loc l, File f) {
		return f.equals(l.base) ? "" : "/" + l.base.toPath().relativize(f.toPath()).toString();
	}

	/** Handles a file/folder request; false when the path is not in a file root. */
	boolean handle(Call c) throws Exception {
		if (c.path.equals("/CHATROOMLIST") && c.method.equals("GET")) {
			Loc l = loc(c.acct, "/CHATROOM");
			list(c, l);
			return true;
		}
		Loc l = loc(c.acct, c.path);
		if (l == null)
			return false;
		switch (c.method + " " + l.op) {
		case "GET object":
			need(l.f);
			c.xml("<ListBucketResult>" + contents(c.acct, l, l.f) + "</ListBucketResult>");
			break;
		case "GET search":
			search(c, l);
			break;
		case "GET perm":
			Map<String, String> m = meta(need(l.f));
			c.xml("<FileStatus>" + el("Code", m.containsKey("lockAcct") ? "FileStatusError_locked" : "") + el("UserId", m.get("lockId"))
					+ el("UserName", m.get("lockName")) + el("lockStartTime", m.get("lockTime")) + el("editpermission", m.getOrDefault("perm", "1"))
					+ el("ownerid", m.get("owner")) + el("ownername", m.get("ownername")) + "</FileStatus>");
			break;
		case "GET pdf":
			pdfPage(c, need(l.f));
			break;
		case "GET ":
			if (c.q.containsKey("md5"))
				offset(c, l);
			else if (c.q.containsKey("thumbnail"))
				thumbnail(c, need(l.f));
			else if (need(l.f).isDirectory())
				list(c, l);
			else
				download(c, l);
			break;
		case "PUT lock":
			lock(c, l);
			break;
		case "POST ":
		case "PUT ":
			if (!c.h("x-pps-copy-src").isEmpty())
				copy(c, l);
			else if (!c.h("x-pps-move-src").isEmpty() || !c.h("x-pps-folder-rename-src").isEmpty())
				move(c, l);
			else if (c.q.containsKey("size"))
				chunk(c, l, c.method.equals("POST"));
			else if (c.method.equals("POST"))
				mkdir(c, l);
			else
				permission(c, l);
			break;
		case "DELETE ":
			delete(c, l);
			break;
		default:
			throw err(400, "InvalidArgument");
		}
		return true;
	}

	private static File need(File f) {
		if (!f.exists())
			throw err(404, "NoSuchKey");
		return f;
	}

	/** One item as the client's Contents element reads it. */
	Map<String, String> info(Account a, Loc l, File f) {
		Map<String, String> m = meta(f), i = new LinkedHashMap<>();
		// an item put on the disk directly has no record yet: the first account that sees it is recorded as its creator
		if (!m.containsKey("owner"))
			for (String[] kv : new String[][] {{"owner", a.userKey}, {"ownername", a.name}, {"author", a.userKey}, {"authorname", a.name},
					{"created", httpDate(f.lastModified())}})
				m.put(kv[0], kv[1]);
		boolean dir = f.isDirectory();
		String rel = rel(l, f);
		i.put("Name", f.getName());
		i.put("Type", dir ? "folder" : "file");
		i.put("Size", String.valueOf(dir ? 0 : f.length()));
		i.put("resourcename", (dir ? l.fp : l.xp) + rel);
		i.put("fullpath", rel);
		i.put("folderid", m.computeIfAbsent("id", k -> String.valueOf(++s.st.seq)));
		i.put("timestamp", String.valueOf(f.lastModified()));
		i.put("LastModified", httpDate(f.lastModified()));
		i.put("creationdate", m.getOrDefault("created", ""));
		i.put("owner", m.getOrDefault("owner", ""));
		i.put("ownername", m.getOrDefault("ownername", ""));
		i.put("author", m.getOrDefault("author", ""));
		i.put("authorname", m.getOrDefault("authorname", ""));
		i.put("editpermission", m.getOrDefault("perm", "1"));
		String share = l.share && rel.length() > 1 ? rel.split("/")[1] : null;
		i.put("isReadOnly", share != null && meta(new File(l.base, share)).getOrDefault("readonly", "").contains("," + a.userKey + ",") ? "1" : "0");
		i.put("MD5", m.getOrDefault("md5", ""));
		i.put("lockUserId", m.getOrDefault("lockId", ""));
		i.put("lockUserName", m.getOrDefault("lockName", ""));
		i.put("lockStartTime", m.getOrDefault("lockTime", ""));
		i.put("isConfidential", "0");
		i.put("OriginalPath", m.getOrDefault("orig", ""));
		if (m.containsKey("offlineflg")) {
			i.put("offlineflg", m.get("offlineflg"));
			i.put("expiretime", m.get("expiretime"));
		}
		return i;
	}

	private String contents(Account a, Loc l, File f) {
		StringBuilder b = new StringBuilder("<Contents>");
		info(a, l, f).forEach((k, v) -> b.append(el(k, v)));
		return b.append("</Contents>").toString();
	}

	private String csv(Account a, Loc l, File f) {
		Map<String, String> i = info(a, l, f);
		StringBuilder b = new StringBuilder();
		for (String k : CSV)
			b.append(b.length() == 0 ? "\"" : ",\"").append(i.getOrDefault(k, "").replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		return b.append('\n').toString();
	}

	private static File[] children(File dir) {
		File[] k = dir.listFiles();
		if (k == null)
			return new File[0];
		Arrays.sort(k);
		return k;
	}

	private void list(Call c, Loc l) {
		StringBuilder b = new StringBuilder();
		boolean csv = "csv".equals(c.q.get("output"));
		// chat polling: only what was written since the access time this server handed out
		long since = c.path.startsWith("/CHATROOM") && !c.h("x-pps-last-access-time").isEmpty() ? Long.parseLong(c.h("x-pps-last-access-time")) : -1;
		for (File f : children(need(l.f)))
			if (Long.parseLong(meta(f).getOrDefault("written", String.valueOf(f.lastModified()))) > since)
				b.append(csv ? csv(c.acct, l, f) : contents(c.acct, l, f));
		if (c.path.startsWith("/CHATROOM"))
			c.out.put("x-pps-access-time", String.valueOf(tick()));
		if (csv) {
			c.type = "text/csv; charset=UTF-8";
			c.xml(b.toString());
		} else
			c.xml("<ListBucketResult>" + b + "</ListBucketResult>");
	}

	private void search(Call c, Loc l) {
		String name = c.q.getOrDefault("filename", "").toLowerCase(), author = c.q.getOrDefault("authname", "").toLowerCase();
		StringBuilder b = new StringBuilder();
		Deque<File> todo = new ArrayDeque<>(Arrays.asList(children(need(l.f))));
		while (!todo.isEmpty()) {
			File f = todo.poll();
			if (f.isDirectory() && (!f.getName().equals(".Trash.") || l.rel.contains("/.Trash.")))
				todo.addAll(Arrays.asList(children(f)));
			if (c.q.containsKey("filename") ? f.getName().toLowerCase().contains(name)
					: meta(f).getOrDefault("authorname", "").toLowerCase().contains(author))
				b.append(csv(c.acct, l, f));
		}
		c.type = "text/csv; charset=UTF-8";
		c.xml(b.toString());
	}

	/** Resume probe: bytes already held for this path and md5 (0 for a new upload). */
	private void offset(Call c, Loc l) {
		String id = s.st.partial.get(key(l.f) + "|" + c.q.get("md5"));
		c.xml("<Upload><offset>" + (id == null ? 0 : new File(s.data, ".partial/" + id).length()) + "</offset></Upload>");
	}

	private void chunk(Call c, Loc l, boolean post) throws Exception {
		if (l.rel.isEmpty() || l.f.isDirectory())
			throw err(409, "AlreadyExists");
		long size = Long.parseLong(c.q.get("size"));
		String pk = key(l.f) + "|" + c.q.get("md5"), id = s.st.partial.get(pk), up = c.h("x-pps-uptype");
		if (!post && "2".equals(up))
			up = "0";
		String[] range = c.h("x-pps-file-write-range").split("-");
		long from = range.length == 2 ? Long.parseLong(range[0]) : 0;
		File part = new File(s.data, ".partial/" + id);
		long held = id == null ? 0 : part.length();
		if (from == 0) {
			if (l.f.exists() && "1".equals(up))
				throw err(409, "AlreadyExists");
			writable(c.acct, l.f);
			if (used(c.acct) + size > c.acct.quota)
				throw err(507, "QuotaExceeded");
		}
		if (from > held) {
			c.status = 416;
			c.out.put("x-pps-offset-in-database", String.valueOf(held));
			return;
		}
		if (id == null) {
			s.st.partial.put(pk, id = String.valueOf(++s.st.seq));
			part = new File(s.data, ".partial/" + id);
			part.getParentFile().mkdirs();
		}
		try (RandomAccessFile raf = new RandomAccessFile(part, "rw")) {
			raf.setLength(from);
			raf.seek(from);
			raf.write(c.body);
		}
		if (part.length() < size)
			return;
		s.st.partial.remove(pk);
		File dst = target(l.f, up);
		boolean fresh = !dst.exists();
		writable(c.acct, dst);
		parents(c, dst.getParentFile());
		Files.move(part.toPath(), dst.toPath(), StandardCopyOption.ATOMIC_MOVE);
		Map<String, String> m = fresh ? created(c.acct, dst, c.h("x-pps-owner"), c.hd("x-pps-ownername")) : meta(dst);
		if (fresh && !c.h("x-pps-creationdate").isEmpty())
			m.put("created", c.h("x-pps-creationdate"));
		m.put("md5", md5(dst));
		touched(c, dst);
		s.ware.fileLog(c.acct, fresh ? "upload" : "mod", l, dst);
	}

	private void mkdir(Call c, Loc l) {
		if (l.f.exists())
			throw err(409, "AlreadyExists");
		if (!l.f.getParentFile().isDirectory())
			throw err(410, "ParentNotFound");
		created(c.acct, l.f, "", "");
		s.ware.fileLog(c.acct, "add", l, l.f);
	}

	/** Makes f (a folder when it does not exist yet) with fresh metadata owned by the caller or the given owner. */
	Map<String, String> created(Account a, File f, String owner, String ownerName) {
		if (!f.exists())
			f.mkdirs();
		Map<String, String> m = meta(f);
		m.clear();
		m.put("id", String.valueOf(++s.st.seq));
		m.put("owner", owner.isEmpty() ? a.userKey : owner);
		m.put("ownername", ownerName.isEmpty() ? a.name : ownerName);
		m.put("author", a.userKey);
		m.put("authorname", a.name);
		m.put("created", httpDate(System.currentTimeMillis()));
		return m;
	}

	private void parents(Call c, File dir) {
		if (dir.exists())
			return;
		parents(c, dir.getParentFile());
		created(c.acct, dir, "", "");
	}

	/** Records author, modify date and permission from the request headers. */
	private void touched(Call c, File f) {
		Map<String, String> m = meta(f);
		if (!c.h("x-pps-author").isEmpty())
			m.put("author", c.h("x-pps-author"));
		if (!c.h("x-pps-authorname").isEmpty())
			m.put("authorname", c.hd("x-pps-authorname"));
		if (!c.h("x-pps-editpermission").isEmpty())
			m.put("perm", c.h("x-pps-editpermission"));
		long t = StubServer.parseDate(c.h("x-pps-modifydate"));
		f.setLastModified(t > 0 ? t : System.currentTimeMillis());
		m.put("written", String.valueOf(tick()));
	}

	/** The server's clock for access times: the time in ms, strictly rising from call to call. */
	private long tick() {
		return clock = Math.max(System.currentTimeMillis(), clock + 1);
	}

	/** The destination for a write: 409 for uptype 1 when it exists, a free name for uptype 2, else itself. */
	private static File target(File dst, String up) {
		if (!dst.exists() || "0".equals(up))
			return dst;
		if (!"2".equals(up))
			throw err(409, "AlreadyExists");
		String n = dst.getName();
		int dot = n.lastIndexOf('.');
		String stem = dot > 0 ? n.substring(0, dot) : n, ext = dot > 0 ? n.substring(dot) : "";
		for (int i = 1;; i++) {
			File f = new File(dst.getParentFile(), stem + "(" + i + ")" + ext);
			if (!f.exists())
				return f;
		}
	}

	/** 409 with the lock holder when another account holds the lock on f. */
	private void writable(Account a, File f) {
		Map<String, String> m = s.st.meta.get(key(f));
		if (m != null && m.containsKey("lockAcct") && !m.get("lockAcct").equals(a.palId))
			throw new Fail(409, "<Error><Code>FileStatusError_locked</Code>" + el("UserId", m.get("lockId")) + el("UserName", m.get("lockName"))
					+ el("lockStartTime", m.get("lockTime")) + "</Error>");
	}

	private Loc source(Call c, String header) {
		Loc src = c.h(header).isEmpty() ? null : loc(c.acct, c.hd(header));
		if (src == null || src.rel.isEmpty())
			throw err(400, "InvalidArgument");
		need(src.f);
		return src;
	}

	private void move(Call c, Loc l) throws IOException {
		String header = c.h("x-pps-move-src").isEmpty() ? "x-pps-folder-rename-src" : "x-pps-move-src";
		Loc src = source(c, header);
		if (l.rel.isEmpty() || (l.f.toPath() + "/").startsWith(src.f.toPath() + "/") && !l.f.equals(src.f))
			throw err(400, "InvalidArgument");
		writable(c.acct, src.f);
		if (l.f.equals(src.f)) {
			touched(c, l.f);
			return;
		}
		File dst = target(l.f, c.h("x-pps-uptype"));
		if (dst.exists()) {
			writable(c.acct, dst);
			remove(dst);
		}
		parents(c, dst.getParentFile());
		Files.move(src.f.toPath(), dst.toPath());
		String from = key(src.f), to = key(dst);
		for (String k : new ArrayList<>(s.st.meta.keySet()))
			if (k.equals(from) || k.startsWith(from + "/"))
				s.st.meta.put(to + k.substring(from.length()), s.st.meta.remove(k));
		Map<String, String> m = meta(dst);
		boolean toTrash = rel(l, dst).contains("/.Trash./"), fromTrash = src.rel.contains("/.Trash./");
		if (toTrash && !fromTrash)
			m.put("orig", c.hd(header));
		else if (!toTrash)
			m.remove("orig");
		long t = dst.lastModified();
		touched(c, dst);
		if (c.h("x-pps-modifydate").isEmpty())
			dst.setLastModified(t);
		s.ware.fileLog(c.acct, toTrash && !fromTrash ? "trash" : fromTrash && !toTrash ? "restore"
				: src.f.getParentFile().equals(dst.getParentFile()) ? "rename" : "move", l, dst);
	}

	private void copy(Call c, Loc l) throws IOException {
		Loc src = source(c, "x-pps-copy-src");
		File dst = l.f.isDirectory() && !l.f.equals(src.f) ? new File(l.f, src.f.getName()) : l.f;
		if (src.f.isDirectory() && (dst.toPath() + "/").startsWith(src.f.toPath() + "/"))
			throw err(409, "FileStatusError_isCopySource");
		dst = target(dst, c.h("x-pps-uptype"));
		if (dst.equals(src.f))
			return;
		if (dst.exists()) {
			writable(c.acct, dst);
			remove(dst);
		}
		parents(c, dst.getParentFile());
		copyTree(c, src.f, dst);
		s.ware.fileLog(c.acct, "copy", l, dst);
	}

	private void copyTree(Call c, File from, File to) throws IOException {
		if (from.isDirectory())
			to.mkdir();
		else
			Files.copy(from.toPath(), to.toPath());
		Map<String, String> old = meta(from), m = created(c.acct, to, c.h("x-pps-owner").isEmpty() ? old.getOrDefault("owner", "") : c.h("x-pps-owner"),
				c.h("x-pps-ownername").isEmpty() ? old.getOrDefault("ownername", "") : c.hd("x-pps-ownername"));
		m.put("created", c.h("x-pps-creationdate").isEmpty() ? old.getOrDefault("created", "") : c.h("x-pps-creationdate"));
		m.put("perm", old.getOrDefault("perm", "1"));
		if (old.containsKey("md5"))
			m.put("md5", old.get("md5"));
		touched(c, to);
		for (File k : children(from))
			copyTree(c, k, new File(to, k.getName()));
	}

	private void delete(Call c, Loc l) throws IOException {
		if (l.rel.isEmpty())
			throw err(400, "InvalidArgument");
		writable(c.acct, need(l.f));
		s.ware.fileLog(c.acct, "del", l, l.f);
		remove(l.f);
	}

	private void remove(File f) throws IOException {
		for (File k : children(f))
			remove(k);
		Files.delete(f.toPath());
		s.st.meta.remove(key(f));
	}

	private void lock(Call c, Loc l) {
		Map<String, String> m = meta(need(l.f));
		writable(c.acct, l.f);
		boolean on = "1".equals(c.h("x-pps-lock-flg"));
		if (on) {
			m.put("lockAcct", c.acct.palId);
			m.put("lockId", c.h("x-pps-lock-userid").isEmpty() ? c.acct.userKey : c.h("x-pps-lock-userid"));
			m.put("lockName", c.h("x-pps-lock-username").isEmpty() ? c.acct.name : c.hd("x-pps-lock-username"));
			m.put("lockTime", httpDate(System.currentTimeMillis()));
		} else
			m.keySet().removeAll(Arrays.asList("lockAcct", "lockId", "lockName", "lockTime"));
		s.ware.fileLog(c.acct, on ? "lock" : "unlock", l, l.f);
	}

	private void permission(Call c, Loc l) {
		if (c.h("x-pps-editpermission").isEmpty())
			throw err(400, "InvalidArgument");
		writable(c.acct, need(l.f));
		meta(l.f).put("perm", c.h("x-pps-editpermission"));
		s.ware.fileLog(c.acct, "mode", l, l.f);
	}

	private void download(Call c, Loc l) throws IOException {
		File f = l.f;
		long len = f.length(), from = 0, to = len - 1, since = StubServer.parseDate(c.h("If-Modified-Since"));
		if (since > 0 && f.lastModified() / 1000 <= since / 1000) {
			c.status = 304;
			return;
		}
		String range = c.h("Range");
		if (range.startsWith("bytes=") && len > 0) {
			String[] p = range.substring(6).split("-", 2);
			from = p[0].isEmpty() ? Math.max(0, len - Long.parseLong(p[1])) : Long.parseLong(p[0]);
			if (!p[0].isEmpty() && !p[1].isEmpty())
				to = Math.min(to, Long.parseLong(p[1]));
			if (from >= len) {
				c.status = 416;
				c.out.put("Content-Range", "bytes */" + len);
				return;
			}
			c.status = 206;
			c.out.put("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		c.data = new byte[(int) Math.max(0, to - from + 1)];
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			raf.seek(from);
			raf.readFully(c.data);
		}
		c.type = "application/octet-stream";
		if (from == 0)
			s.ware.fileLog(c.acct, "download", l, f);
	}

	private void thumbnail(Call c, File f) throws IOException {
		BufferedImage src = f.isFile() ? ImageIO.read(f) : null;
		if (src == null)
			throw err(404, "NoSuchKey");
		String[] wh = c.q.get("thumbnail").split("x");
		double scale = Math.min(1, Math.min(Integer.parseInt(wh[0]) / (double) src.getWidth(), Integer.parseInt(wh[1]) / (double) src.getHeight()));
		BufferedImage t = new BufferedImage(Math.max(1, (int) (src.getWidth() * scale)), Math.max(1, (int) (src.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = t.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, t.getWidth(), t.getHeight(), null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(t, "jpg", out);
		c.data = out.toByteArray();
		c.type = "image/jpeg";
	}

	/** Page pageno of a PDF as a JPEG image, with the document's page count in x-pps-pdf-page-count. */
	private void pdfPage(Call c, File f) throws IOException {
		try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.Loader.loadPDF(f)) {
			int page = Integer.parseInt(c.q.getOrDefault("pageno", "1"));
			if (page < 1 || page > doc.getNumberOfPages())
				throw err(404, "NoSuchKey");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new org.apache.pdfbox.rendering.PDFRenderer(doc).renderImageWithDPI(page - 1, 72), "jpg", out);
			c.out.put("x-pps-pdf-page-count", String.valueOf(doc.getNumberOfPages()));
			c.data = out.toByteArray();
			c.type = "image/jpeg";
		}
	}

	long used(Account a) {
		try (java.util.stream.Stream<Path> w = Files.walk(userBase(a).toPath())) {
			return w.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
		} catch (IOException e) {
			return 0;
		}
	}

	private static String md5(File f) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath())))
			b.append(String.format("%02x", x));
		return b.toString();
	}
}
