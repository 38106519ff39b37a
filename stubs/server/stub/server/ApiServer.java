/*
 * Stand-in for the app's own server (api.php) and the map web API (api.map.baidu.com: geocoder/v2
 * nearby places, place/v2/search), answering on the address stubs/hosts gives the app's host (port: system property "stub.port",
 * default 80; HTTPS on "stub.tlsport", default 443, with the key in "stub.keystore", default
 * target/stub-tls.p12, that the build makes) from the tab-separated files under stubs/server/data. Both host names point here
 * through stubs/hosts. api.php replies use the envelope HTTP_JSON_QD reads (status, msg, data);
 * list pages hold page/pagesize items, an empty page answers status 0. No SMS gateway exists: each
 * code sent is printed and kept for smsCode(mob). Registrations live in memory for this run.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
	static final String DATA = "stubs/server/data/";

	record Book(int id, String title, String author, String cat, String status, int read, List<String> tags, String summary, List<String[]> chapters) {}
	record User(int uid, String mob, String pwd, String name, String sex, String city, double lng, double lat, List<Integer> books) {}

	final Map<Integer, Book> books = new LinkedHashMap<>();
	final List<String[]> cats = new ArrayList<>(), specials = new ArrayList<>(), places = new ArrayList<>();
	final Map<String, Integer> tagIds = new LinkedHashMap<>();
	final Map<String, String[]> sections = new HashMap<>();
	final Map<String, String> version = new LinkedHashMap<>(), codes = new HashMap<>();
	final List<User> users = new ArrayList<>();
	final Random rnd = new Random();
	HttpServer http;
	HttpsServer https;
	ExecutorService pool;
	String host;

	public static ApiServer start() {
		try {
			ApiServer s = new ApiServer();
			s.load();
			int port = Integer.getInteger("stub.port", 80);
			s.http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("api.readerapp.example"), port), 0);
			s.http.createContext("/", s::handle);
			s.http.setExecutor(s.pool = Executors.newCachedThreadPool());
			s.http.start();
			s.https = HttpsServer.create(new InetSocketAddress(s.http.getAddress().getAddress(), Integer.getInteger("stub.tlsport", 443)), 0);
			s.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			s.https.createContext("/", s::handle);
			s.https.setExecutor(s.pool);
			s.https.start();
			System.out.println("[ApiServer] listening on " + s.http.getAddress() + " and (TLS) " + s.https.getAddress());
			return s;
		} catch (IOException | GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	/** A TLS context serving the key pair (password "stubpass") of the keystore file. */
	static SSLContext tls() throws IOException, GeneralSecurityException {
		char[] pass = "stubpass".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stub.keystore", "target/stub-tls.p12")))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		pool.shutdown();
	}

	/** The last SMS code sent to that phone, or null. */
	public synchronized String smsCode(String mob) {
		return codes.get(mob);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	static List<String[]> rows(String file) throws IOException {
		List<String[]> r = new ArrayList<>();
		for (String l : Files.readAllLines(Path.of(DATA + file), StandardCharsets.UTF_8))
			if (!l.isBlank() && !l.startsWith("#")) r.add(l.split("\t"));
		return r;
	}

	static List<String> list(String s) {
		return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(",")));
	}

	void load() throws IOException {
		// books: id title author category status read_num tags summary
		for (String[] r : rows("books.txt"))
			books.put(Integer.parseInt(r[0]), new Book(Integer.parseInt(r[0]), r[1], r[2], r[3], r[4], Integer.parseInt(r[5]), list(r[6]), r[7], new ArrayList<>()));
		// chapters: book_id title paragraph...
		for (String[] r : rows("chapters.txt"))
			books.get(Integer.parseInt(r[0])).chapters().add(Arrays.copyOfRange(r, 1, r.length));
		// categories: id name tags; a tag's id is its place of first mention
		for (String[] r : rows("categories.txt")) {
			cats.add(r);
			for (String t : list(r[2])) tagIds.putIfAbsent(t, tagIds.size() + 1);
		}
		for (String[] r : rows("sections.txt")) sections.put(r[0], r[1].split(","));
		specials.addAll(rows("specials.txt"));
		places.addAll(rows("places.txt"));
		for (String[] r : rows("version.txt")) version.put(r[0], r[1]);
		for (String[] r : rows("users.txt"))
			users.add(new User(Integer.parseInt(r[0]), r[1], r[2], r[3], r[4], r[5], Double.parseDouble(r[6]), Double.parseDouble(r[7]),
					list(r[8]).stream().map(Integer::valueOf).toList()));
	}

	// ---- HTTP ----

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
		String h = ex.getRequestHeaders().getFirst("Host");
		System.out.println("[ApiServer] " + ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https://" : "") + h + path + (raw == null ? "" : "?" + dec(raw)));
		byte[] body;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			if (path.equals("/api.php")) {
				synchronized (this) {
					host = "http://" + (h == null ? "api.readerapp.example" : h);
					body = json(api(q)).getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.startsWith("/geocoder/v2")) {
				body = json(places(q, false)).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/place/v2/search")) {
				body = json(places(q, true)).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/about.html")) {
				type = "text/html; charset=utf-8";
				body = ("<html><head><meta charset=\"utf-8\"><title>关于</title></head><body><h3>关于本应用</h3>"
						+ "<p>一款看小说的应用：书城、排行、分类、专题、搜索、离线下载和附近的书友。</p><p>版本 " + version.get("version") + "</p></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				type = "image/png";
				body = png(path);
			} else {
				code = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** Percent-decodes as UTF-8; characters sent raw (bytes read as Latin-1, or real Unicode) are kept. */
	static String dec(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				b.write(' ');
			} else if (c < 0x100) {
				b.write(c);
			} else {
				int n = Character.charCount(s.codePointAt(i));
				b.writeBytes(s.substring(i, i + n).getBytes(StandardCharsets.UTF_8));
				i += n - 1;
			}
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	/** A plain coloured cover / face picture; the colour follows the file name. */
	static byte[] png(String name) {
		BufferedImage im = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f));
		g.fillRect(0, 0, 90, 120);
		g.setColor(new Color(255, 255, 255, 170));
		g.fillRect(10, 36, 70, 26);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", o);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return o.toByteArray();
	}

	// ---- JSON ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		if (o instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof Collection<?> c) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			for (Object v : c) j.add(json(v));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char ch : String.valueOf(o).toCharArray())
			if (ch == '"' || ch == '\\') b.append('\\').append(ch);
			else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
			else b.append(ch);
		return b.append('"').toString();
	}

	static Map<String, Object> r(int status, String msg, Object data) {
		return m("status", status, "msg", msg, "data", data);
	}

	static int num(Map<String, String> q, String k, int def) {
		try {
			return Integer.parseInt(q.get(k).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** One page (1-based page) of the list; an empty page answers status 0. */
	static Map<String, Object> page(List<?> all, Map<String, String> q) {
		int p = num(q, "page", 1), n = num(q, "pagesize", 10);
		long from = (long) (p - 1) * n;
		List<?> sub = p < 1 || n < 1 || from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(all.size(), from + n));
		return sub.isEmpty() ? r(0, "没有更多数据了", sub) : r(1, "获取成功", sub);
	}

	/** Metres between two lng/lat points. */
	static double dist(double lng1, double lat1, double lng2, double lat2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
		double s = Math.sin((b - a) / 2), t = Math.sin(dl / 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(s * s + Math.cos(a) * Math.cos(b) * t * t));
	}

	// ---- api.php ----

	Map<String, Object> bookJ(Book b) {
		String[] last = b.chapters().get(b.chapters().size() - 1);
		int size = 0;
		for (String[] c : b.chapters()) for (int i = 1; i < c.length; i++) size += c[i].length();
		return m("id", b.id(), "search_id", "s" + b.id(), "search_key", "k" + b.id(), "title", b.title(), "author", b.author(),
				"category", b.cat(), "chapter_num", "" + b.chapters().size(), "summary", b.summary(), "status", b.status(),
				"last_chapter_id", "" + b.chapters().size(), "last_chapter_title", last[0], "coverImage", host + "/img/book" + b.id() + ".png",
				"tag_name", String.join(",", b.tags()), "read_num", "" + b.read(), "size", size + "字");
	}

	List<Object> booksJ(Collection<Book> l) {
		List<Object> r = new ArrayList<>();
		for (Book b : l) r.add(bookJ(b));
		return r;
	}

	List<Object> section(String name, int max) {
		List<Object> r = new ArrayList<>();
		for (String id : sections.get(name)) if (r.size() < max) r.add(bookJ(books.get(Integer.valueOf(id))));
		return r;
	}

	List<Object> tagsJ(String[] names) {
		List<Object> r = new ArrayList<>();
		for (String t : names) r.add(m("tag_id", tagIds.get(t), "tag_name", t));
		return r;
	}

	User user(String key, boolean byMob) {
		for (User u : users) if (byMob ? u.mob().equals(key) : String.valueOf(u.uid()).equals(key)) return u;
		return null;
	}

	Map<String, Object> api(Map<String, String> q) {
		String d = q.getOrDefault("do", "");
		if ("check".equals(q.get("a"))) {
			Map<String, Object> v = new LinkedHashMap<>(version);
			for (String k : new String[] { "id", "versionCode", "force" }) v.put(k, Integer.valueOf(version.get(k)));
			return r(1, "有新版本", v);
		}
		List<Book> all = new ArrayList<>(books.values());
		switch (d) {
		case "index":
			return r(1, "获取成功", m("index_special", section("index_special", 3), "index_jingdian", section("index_jingdian", 3),
					"index_boy", section("index_boy", 6), "index_girl", section("index_girl", 6),
					"Tag_boy", tagsJ(sections.get("Tag_boy")), "Tag_girl", tagsJ(sections.get("Tag_girl"))));
		case "index_special", "index_jingdian", "index_boy", "index_girl":
			return page(section(d, Integer.MAX_VALUE), q);
		case "top":
			all.sort(Comparator.comparingInt(Book::read).reversed());
			return page(booksJ(all), q);
		case "cai": // guess-you-like: newest books first
			Collections.reverse(all);
			return page(booksJ(all), q);
		case "yao": // shake: a random page
			Collections.shuffle(all, rnd);
			return r(1, "获取成功", booksJ(all.subList(0, Math.min(all.size(), num(q, "pagesize", 10)))));
		case "tag": // a tag, or a category name (category rows open the list of their name)
			all.removeIf(b -> !b.tags().contains(q.getOrDefault("tag_name", "")) && !b.cat().equals(q.get("tag_name")));
			return page(booksJ(all), q);
		case "search": {
			String k = q.getOrDefault("keyword", "").trim();
			if (k.isEmpty()) return r(0, "请输入关键字", List.of());
			all.removeIf(b -> !b.title().contains(k) && !b.author().contains(k));
			return page(booksJ(all), q);
		}
		case "category": {
			List<Object> l = new ArrayList<>();
			for (String[] c : cats)
				l.add(m("id", Integer.valueOf(c[0]), "category_name", c[1], "totalnum", all.stream().filter(b -> b.cat().equals(c[1])).count(),
						"tags", tagsJ(c[2].split(","))));
			return page(l, q);
		}
		case "special": {
			List<Object> l = new ArrayList<>();
			for (String[] s : specials)
				l.add(m("special_id", Integer.valueOf(s[0]), "Fullname", s[1], "Briefname", s[2], "date", s[3], "summary", s[5],
						"coverImage", host + "/img/special" + s[0] + ".png"));
			return page(l, q);
		}
		case "special_novel":
			for (String[] s : specials)
				if (s[0].equals(q.get("special_id"))) return page(booksJ(list(s[4]).stream().map(id -> books.get(Integer.valueOf(id))).toList()), q);
			return r(0, "没有这个专题", List.of());
		case "GPS_U": {
			User u = user(q.getOrDefault("Uid", ""), false);
			if (u == null) return r(0, "没有这个书友", List.of());
			return page(booksJ(u.books().stream().map(books::get).toList()), q);
		}
		case "GPS": {
			double lng = dbl(q.getOrDefault("lng", "")), lat = dbl(q.getOrDefault("lat", ""));
			int mi = num(q, "mi", 500);
			List<User> near = new ArrayList<>(users);
			near.removeIf(u -> u.books().isEmpty() || dist(lng, lat, u.lng(), u.lat()) > mi);
			near.sort(Comparator.comparingDouble(u -> dist(lng, lat, u.lng(), u.lat())));
			List<Object> l = new ArrayList<>();
			for (User u : near)
				l.add(m("GPG_Uid", "" + u.uid(), "GPG_Uname", u.name(), "GPG_Uimg", host + "/img/u" + u.uid() + ".png",
						"juli", "" + Math.round(dist(lng, lat, u.lng(), u.lat())), "book_name", books.get(u.books().get(0)).title(),
						"book_num", "" + u.books().size()));
			return page(l, q);
		}
		case "book", "result": {
			for (Book b : all)
				if ("book".equals(d) ? String.valueOf(b.id()).equals(q.get("id"))
						: ("s" + b.id()).equals(q.get("search_id")) && ("k" + b.id()).equals(q.get("search_key")))
					return r(1, "获取成功", bookJ(b));
			return r(0, "没有这本书", null);
		}
		case "chapters": {
			Book b = books.get(num(q, "id", 0));
			if (b == null) return r(0, "没有这本书", List.of());
			List<Object> l = new ArrayList<>();
			for (int i = 0; i < b.chapters().size(); i++) l.add(m("index", i + 1, "text", b.chapters().get(i)[0]));
			return page(l, q);
		}
		case "read": {
			Book b = books.get(num(q, "id", 0));
			int i = num(q, "index", 0);
			if (b == null) return r(0, "没有这本书", null);
			if (i < 1 || i > b.chapters().size()) return r(0, "已经是最后一章了", null);
			String[] c = b.chapters().get(i - 1);
			StringBuilder t = new StringBuilder();
			for (int k = 1; k < c.length; k++) t.append("<p>").append(c[k]).append("</p>");
			return r(1, "获取成功", m("id", i, "chaptertitle", c[0], "content", t.toString(), "pay", 0));
		}
		case "sms": {
			String mob = q.getOrDefault("mob", "");
			if (mob.isEmpty()) return r(-1, "请输入手机号", null);
			String code = String.format("%06d", rnd.nextInt(1000000));
			codes.put(mob, code);
			System.out.println("[ApiServer] SMS to " + mob + ": code " + code);
			return r(1, "验证码已发送", null);
		}
		case "reg": {
			String mob = q.getOrDefault("mob", "");
			if (user(mob, true) != null) return r(-1, "该手机号已注册", null);
			if (!q.getOrDefault("code", "").equals(codes.get(mob))) return r(-1, "验证码错误", null);
			codes.remove(mob);
			users.add(new User(users.stream().mapToInt(User::uid).max().orElse(0) + 1, mob, q.getOrDefault("pwd", ""), q.getOrDefault("uname", ""),
					null, "", 0, 0, List.of()));
			return r(1, "注册成功", null);
		}
		case "login": {
			User u = user(q.getOrDefault("mob", ""), true);
			if (u == null) return r(-1, "该手机号未注册", null);
			if (!u.pwd().equals(q.get("pwd"))) return r(-1, "密码错误", null);
			return r(1, "登录成功", m("uid", "" + u.uid(), "uname", u.name(), "sex", u.sex(), "face", host + "/img/u" + u.uid() + ".png",
					"join_adr", u.city(), "login_adr", u.city()));
		}
		default:
			return r(0, "未知请求", null);
		}
	}

	// ---- map web API ----

	/** geocoder/v2 (pois near location, nearest first) or place/v2/search (q in name or address, within radius). */
	Map<String, Object> places(Map<String, String> q, boolean search) {
		// Neither ak nor output is read, so every answer is JSON with status 0. Baidu's service
		// rejects a request without a valid ak, and answers in XML unless output asks for JSON.
		String[] loc = q.getOrDefault("location", "0,0").split(",");
		double lat = dbl(loc[0]), lng = loc.length > 1 ? dbl(loc[1]) : 0;
		String k = q.getOrDefault("q", "");
		int radius = num(q, "radius", 5000);
		List<String[]> l = new ArrayList<>(places);
		if (search) l.removeIf(p -> !(p[0].contains(k) || p[1].contains(k)) || dist(lng, lat, dbl(p[2]), dbl(p[3])) > radius);
		l.sort(Comparator.comparingDouble(p -> dist(lng, lat, dbl(p[2]), dbl(p[3]))));
		int n = num(q, "page_size", 10), from = num(q, "page_num", 0) * n;
		List<Object> out = new ArrayList<>();
		for (String[] p : l.subList(Math.min(from, l.size()), Math.min(from + n, l.size()))) {
			double x = dbl(p[2]), y = dbl(p[3]);
			String d = "" + Math.round(dist(lng, lat, x, y));
			out.add(search ? m("name", p[0], "address", p[1], "location", m("lng", x, "lat", y), "distance", d)
					: m("name", p[0], "addr", p[1], "point", m("x", x, "y", y), "distance", d));
		}
		return search ? m("status", 0, "message", "ok", "total", l.size(), "results", out)
				: m("status", 0, "result", m("location", m("lng", lng, "lat", lat), "pois", out));
	}
}
