/*
 * Stand-in for the remote music API that the app calls (player.MusicApi: api.songservice.example;
 * player.UpdateChecker: server.example) and for the hosts its answers point to (audio, lyrics,
 * images, MV pages, the update package). The real service can't be had, so this small JDK-only
 * HTTP server answers every path from its own catalogue (stubs/server/catalog.json): search and
 * suggestions match the query, pages follow pn/ps, details follow the id, /dlog keeps what it is
 * sent. Audio (silent MP3), images (solid PNG), MV pages and the update package are generated.
 *
 * Run (from the project folder):   java stubs/server/java/com/calvoria/stubs/MusicApiServer.java [port]
 * Tests: MusicApiServer server = MusicApiServer.start(0); ... server.getUrl() ... server.stop();
 * The app is pointed at it with the system property music.server.url=http://127.0.0.1:PORT.
 */
package com.calvoria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class MusicApiServer {

	private final HttpServer http;
	private final ExecutorService executor;
	private final Map<String, Object> catalog;
	private final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
	private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
	private final Map<String, byte[]> generated = new ConcurrentHashMap<>();

	private MusicApiServer(int port, Map<String, Object> catalog) throws IOException {
		this.catalog = catalog;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "music-api-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port) with the default catalogue. */
	public static MusicApiServer start(int port) throws IOException {
		return start(port, Paths.get("stubs/server/catalog.json"));
	}

	public static MusicApiServer start(int port, Path catalogFile) throws IOException {
		String text = new String(Files.readAllBytes(catalogFile), StandardCharsets.UTF_8);
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) new JsonReader(text).read();
		return new MusicApiServer(port, data);
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Base address to give the app, e.g. http://127.0.0.1:8080 */
	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Everything /dlog was sent, oldest first. */
	public List<Map<String, String>> getLogs() {
		return Collections.unmodifiableList(logs);
	}

	/** Every request: "path" and "method" plus its parameters, oldest first. */
	public List<Map<String, String>> getRequests() {
		return Collections.unmodifiableList(requests);
	}

	public static void main(String[] args) throws Exception {
		MusicApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Point the app at it with -Dmusic.server.url=" + server.getUrl());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			Map<String, String> record = new LinkedHashMap<>();
			record.put("method", ex.getRequestMethod());
			record.put("path", path);
			record.putAll(p);
			requests.add(record);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			switch (path) {
			case "/api2/suggest.htm": json(ex, suggest(p, base)); return;
			case "/api2/search.htm": json(ex, search(p, base)); return;
			case "/api2/hotSinger.htm": json(ex, hotSingers(p, base)); return;
			case "/api2/getIcon.htm": json(ex, icon(p, base)); return;
			case "/api2/getLyric.htm": json(ex, lyric(p, base)); return;
			case "/json/list": json(ex, jsonList(p, base)); return;
			case "/json/map": json(ex, jsonMap(p, base)); return;
			case "/getdurl": json(ex, playUrls(p, base)); return;
			case "/getip": json(ex, ip(ex)); return;
			case "/dlog": json(ex, dlog(p)); return;
			case "/android/requestForUpdate.htm": json(ex, update(p, base)); return;
			default: files(ex, path, base);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Query string and form body together; a name without '=' (a null value in the app) maps to "". */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> out = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), out);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), out);
		}
		return out;
	}

	private static void parseForm(String s, Map<String, String> out) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// ------------------------------------------------------------------ catalogue access

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String name) {
		Object o = catalog.get(name);
		return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> app() {
		return (Map<String, Object>) catalog.get("app");
	}

	private Map<String, Object> byId(String table, String id) {
		for (Map<String, Object> m : list(table)) {
			if (str(m.get("id")).equals(id)) {
				return m;
			}
		}
		return null;
	}

	private Map<String, Object> singerOf(Map<String, Object> songOrAlbum) {
		return byId("singers", str(songOrAlbum.get("singerId")));
	}

	private List<Map<String, Object>> songsWhere(String key, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : list("songs")) {
			if (str(s.get(key)).equals(value)) {
				out.add(s);
			}
		}
		return out;
	}

	private List<Map<String, Object>> albumsOf(String singerId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : list("albums")) {
			if (str(a.get("singerId")).equals(singerId)) {
				out.add(a);
			}
		}
		return out;
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static boolean has(String text, String q) {
		return text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
	}

	private static int intParam(Map<String, String> p, String name, int def) {
		try {
			return Integer.parseInt(p.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static <T> List<T> page(List<T> all, int pn, int ps) {
		int from = Math.max(0, (pn - 1) * ps);
		if (from >= all.size() || ps <= 0) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + ps)));
	}

	/** Seconds of a "m:ss" catalogue time. */
	private static int seconds(Map<String, Object> song) {
		String[] t = str(song.get("time")).split(":");
		return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
	}

	// ------------------------------------------------------------------ JSON shapes the app reads

	/** Singer as suggest / search / hot singers send it (name under "basename"). */
	private Map<String, Object> singerBrief(Map<String, Object> s, String base) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", str(s.get("id")));
		m.put("basename", str(s.get("name")));
		m.put("imgPath", base + "/img/singer/" + str(s.get("id")) + ".png");
		return m;
	}

	/** Singer as the singer detail sends it (name under "name", album count "ac"). */
	private Map<String, Object> singerDetail(Map<String, Object> s, String base) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", str(s.get("id")));
		m.put("name", str(s.get("name")));
		m.put("imgPath", base + "/img/singer/" + str(s.get("id")) + ".png");
		m.put("ac", albumsOf(str(s.get("id"))).size());
		return m;
	}

	private Map<String, Object> album(Map<String, Object> a, String base) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", str(a.get("id")));
		m.put("name", str(a.get("name")));
		m.put("count", songsWhere("albumId", str(a.get("id"))).size());
		Map<String, Object> singer = singerOf(a);
		m.put("singerName", singer == null ? "" : str(singer.get("name")));
		m.put("detail", str(a.get("detail")));
		m.put("picpath", base + "/img/album/" + str(a.get("id")) + ".png");
		return m;
	}

	/** Song as search (timeKey "play_time") or album detail (timeKey "playTime") sends it. */
	private Map<String, Object> song(Map<String, Object> s, String base, String timeKey) {
		String id = str(s.get("id"));
		Map<String, Object> singer = singerOf(s);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", Long.parseLong(id));
		m.put("name", str(s.get("name")));
		m.put("singerName", singer == null ? "" : str(singer.get("name")));
		m.put("iconPath", base + "/img/album/" + str(s.get("albumId")) + ".png");
		m.put(timeKey, str(s.get("time")));
		m.put("size", String.valueOf(mp3Size(seconds(s))));
		m.put("format", "mp3");
		m.put("tag", "");
		m.put("desc", "");
		m.put("downloadTotalNum", str(s.get("downloads")));
		Map<String, Object> type = new LinkedHashMap<>();
		type.put("type", 1);
		type.put("name", singer == null ? "" : str(singer.get("genre")));
		m.put("ringtonesType", type);
		m.put("mtype", 0);
		boolean mv = Boolean.TRUE.equals(s.get("mv"));
		m.put("videoId", mv ? id : "0");
		m.put("mvRef", mv ? "1" : "0");
		m.put("videoPath", mv ? base + "/mv/" + id + ".html" : "");
		boolean lrc = s.get("lyrics") != null;
		m.put("lyricRef", lrc ? "1" : "0");
		m.put("lyricPath", lrc ? base + "/lrc/" + id + ".lrc" : "");
		return m;
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// ------------------------------------------------------------------ API

	/** Singers, albums (three at most) and words (song, singer and album names) that contain q; ps words at most. */
	private Object suggest(Map<String, String> p, String base) {
		String q = p.getOrDefault("q", "").trim();
		if (q.isEmpty()) {
			return obj("data", obj("code", 101));
		}
		int ps = intParam(p, "ps", 10);
		List<Object> singers = new ArrayList<>();
		List<String> words = new ArrayList<>();
		for (Map<String, Object> s : list("singers")) {
			if (has(str(s.get("name")), q)) {
				singers.add(singerBrief(s, base));
				addWord(words, str(s.get("name")));
			}
		}
		List<Object> albums = new ArrayList<>();
		for (Map<String, Object> a : list("albums")) {
			if (has(str(a.get("name")), q)) {
				albums.add(album(a, base));
				addWord(words, str(a.get("name")));
			}
		}
		for (Map<String, Object> s : list("songs")) {
			if (has(str(s.get("name")), q)) {
				addWord(words, str(s.get("name")));
			}
		}
		return obj("data", obj("code", 100, "singerList", singers, "albumList", page(albums, 1, 3),
				"words", page(words, 1, ps)));
	}

	private static void addWord(List<String> words, String w) {
		if (!words.contains(w)) {
			words.add(w);
		}
	}

	/**
	 * Songs whose name, singer or album contains q (searchfield=singer: songs of the singer named q;
	 * singer=NAME: that singer's songs containing q), page pn of ps. Page 1 of a plain search also
	 * lists matching singers and albums.
	 */
	private Object search(Map<String, String> p, String base) {
		String q = p.getOrDefault("q", "").trim();
		int pn = Math.max(1, intParam(p, "pn", 1));
		int ps = intParam(p, "ps", 20);
		if (q.isEmpty()) {
			return obj("data", obj("code", 101, "totalNum", 0));
		}
		String field = p.get("searchfield");
		String inSinger = p.get("singer");
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object> s : list("songs")) {
			Map<String, Object> singer = singerOf(s);
			String singerName = singer == null ? "" : str(singer.get("name"));
			Map<String, Object> album = byId("albums", str(s.get("albumId")));
			String albumName = album == null ? "" : str(album.get("name"));
			boolean match;
			if ("singer".equals(field)) {
				match = singerName.equalsIgnoreCase(q);
			} else if (inSinger != null && !inSinger.isEmpty()) {
				match = singerName.equalsIgnoreCase(inSinger) && has(str(s.get("name")), q);
			} else {
				match = has(str(s.get("name")), q) || has(singerName, q) || has(albumName, q);
			}
			if (match) {
				hits.add(s);
			}
		}
		Map<String, Object> data = obj("code", 100, "totalNum", hits.size());
		if (pn == 1 && field == null && inSinger == null) {
			List<Object> singers = new ArrayList<>();
			for (Map<String, Object> s : list("singers")) {
				if (has(str(s.get("name")), q)) {
					singers.add(singerBrief(s, base));
				}
			}
			List<Object> albums = new ArrayList<>();
			for (Map<String, Object> a : list("albums")) {
				if (has(str(a.get("name")), q)) {
					albums.add(album(a, base));
				}
			}
			if (!singers.isEmpty()) {
				data.put("singer", singers);
			}
			if (!albums.isEmpty()) {
				data.put("album", page(albums, 1, 3)); // the album section shows one to three
			}
		}
		List<Object> songs = new ArrayList<>();
		for (Map<String, Object> s : page(hits, pn, ps)) {
			songs.add(song(s, base, "play_time"));
		}
		data.put("searchList", songs);
		return obj("data", data);
	}

	/** Singers by "hot" (highest first), page pn of ps. */
	private Object hotSingers(Map<String, String> p, String base) {
		List<Map<String, Object>> all = new ArrayList<>(list("singers"));
		all.sort((a, b) -> Long.compare((Long) b.get("hot"), (Long) a.get("hot")));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> s : page(all, Math.max(1, intParam(p, "pn", 1)), intParam(p, "ps", 12))) {
			out.add(singerBrief(s, base));
		}
		return obj("data", obj("code", 100, "singer", out));
	}

	/** name + singer: the cover of that song's album; singer alone: the singer's picture. */
	private Object icon(Map<String, String> p, String base) {
		String name = p.getOrDefault("name", "");
		String singerName = p.getOrDefault("singer", "");
		Map<String, Object> singer = null;
		for (Map<String, Object> s : list("singers")) {
			if (str(s.get("name")).equalsIgnoreCase(singerName)) {
				singer = s;
			}
		}
		if (!name.isEmpty()) {
			Map<String, Object> song = findSong(name, singerName);
			if (song != null) {
				return obj("data", obj("code", 100, "icon", base + "/img/album/" + str(song.get("albumId")) + ".png"));
			}
		} else if (singer != null) {
			return obj("data", obj("code", 100, "icon", base + "/img/singer/" + str(singer.get("id")) + ".png"));
		}
		return obj("data", obj("code", 101));
	}

	private Map<String, Object> findSong(String name, String singerName) {
		Map<String, Object> any = null;
		for (Map<String, Object> s : list("songs")) {
			if (str(s.get("name")).equalsIgnoreCase(name.trim())) {
				Map<String, Object> singer = singerOf(s);
				if (singer != null && str(singer.get("name")).equalsIgnoreCase(singerName.trim())) {
					return s;
				}
				if (any == null) {
					any = s;
				}
			}
		}
		return any;
	}

	private Object lyric(Map<String, String> p, String base) {
		Map<String, Object> song = findSong(p.getOrDefault("name", ""), p.getOrDefault("singer", ""));
		if (song == null || song.get("lyrics") == null) {
			return obj("data", obj("code", 101));
		}
		return obj("data", obj("code", 100, "lyricPath", base + "/lrc/" + str(song.get("id")) + ".lrc"));
	}

	/** st=album, t=singerAlbumList: the albums of singer mtag (an id, URL-encoded once more). */
	private Object jsonList(Map<String, String> p, String base) {
		if (!"singerAlbumList".equals(p.get("t"))) {
			return obj("code", 404, "data", new ArrayList<>());
		}
		String mtag = URLDecoder.decode(p.getOrDefault("mtag", ""), StandardCharsets.UTF_8);
		Map<String, Object> singer = byId("singers", mtag);
		if (singer == null) {
			return obj("code", 404, "data", new ArrayList<>());
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : albumsOf(str(singer.get("id")))) {
			out.add(album(a, base));
		}
		return obj("code", 200, "data", out);
	}

	/** t=albumdetail: the album's songs; t=singerdetail: the singer with similar singers (same genre). */
	private Object jsonMap(Map<String, String> p, String base) {
		String id = p.getOrDefault("id", "");
		if ("albumdetail".equals(p.get("t"))) {
			if (byId("albums", id) == null) {
				return obj("ret", 404);
			}
			List<Object> songs = new ArrayList<>();
			for (Map<String, Object> s : songsWhere("albumId", id)) {
				songs.add(song(s, base, "playTime"));
			}
			return obj("ret", 200, "data", obj("musicList", songs));
		}
		if ("singerdetail".equals(p.get("t"))) {
			Map<String, Object> singer = byId("singers", id);
			if (singer == null) {
				return obj("code", 404);
			}
			Map<String, Object> data = singerDetail(singer, base);
			List<Object> similar = new ArrayList<>();
			for (Map<String, Object> s : list("singers")) {
				if (s != singer && str(s.get("genre")).equals(str(singer.get("genre"))) && similar.size() < 4) {
					similar.add(singerDetail(s, base));
				}
			}
			data.put("similarSingers", similar);
			return obj("code", 200, "data", data);
		}
		return obj("code", 404);
	}

	/** The song's sources, one per site; a site listed in the song's "offline" answers 404 for it. */
	private Object playUrls(Map<String, String> p, String base) {
		Map<String, Object> song = byId("songs", p.getOrDefault("id", ""));
		if (song == null) {
			return obj("code", 404, "data", new ArrayList<>());
		}
		String id = str(song.get("id"));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> site : list("sites")) {
			String siteId = str(site.get("id"));
			out.add(obj("downid", id + "-" + siteId, "siteid", siteId, "musicid", id,
					"url", base + "/" + str(site.get("name")) + "/" + id + ".mp3", "label", str(site.get("label"))));
		}
		return obj("code", 200, "data", out);
	}

	/** Country and city of the caller's address, by the catalogue's prefixes. */
	private Object ip(HttpExchange ex) {
		String addr = ex.getRemoteAddress().getAddress().getHostAddress();
		for (Map<String, Object> r : list("regions")) {
			if (addr.startsWith(str(r.get("prefix")))) {
				return obj("result", obj("countryCode", str(r.get("countryCode")), "city", str(r.get("city"))));
			}
		}
		return obj("result", obj());
	}

	/** Keeps the event. */
	private Object dlog(Map<String, String> p) {
		logs.add(Collections.unmodifiableMap(new LinkedHashMap<>(p)));
		return obj("code", 200);
	}

	/** An update (code 100) only when the caller's versionCode is below the catalogue's. */
	private Object update(Map<String, String> p, String base) {
		Map<String, Object> app = app();
		int latest = ((Number) app.get("versionCode")).intValue();
		int current = intParam(p, "versionCode", 0);
		if (current >= latest) {
			return obj("data", obj("code", 101));
		}
		return obj("data", obj("code", 100, "versioname", str(app.get("versionName")),
				"updatelogs", str(app.get("updateLogs")), "foreupdate", ((Number) app.get("forceUpdate")).intValue(),
				"downloadUrl", base + "/update/musicfinder-" + str(app.get("versionName")) + ".apk"));
	}

	// ------------------------------------------------------------------ files

	private void files(HttpExchange ex, String path, String base) throws IOException {
		String[] parts = path.split("/");
		String name = parts[parts.length - 1];
		String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		if (parts.length == 3 && path.endsWith(".mp3")) {
			Map<String, Object> site = null;
			for (Map<String, Object> s : list("sites")) {
				if (str(s.get("name")).equals(parts[1])) {
					site = s;
				}
			}
			Map<String, Object> song = byId("songs", id);
			Object offline = song == null ? null : song.get("offline");
			if (site == null || song == null
					|| (offline instanceof List && ((List<?>) offline).contains(str(site.get("id"))))) {
				notFound(ex);
				return;
			}
			ranged(ex, "audio/mpeg", generated.computeIfAbsent("mp3:" + id, k -> mp3(seconds(song))));
		} else if (parts.length == 3 && "lrc".equals(parts[1]) && path.endsWith(".lrc")) {
			Map<String, Object> song = byId("songs", id);
			if (song == null || song.get("lyrics") == null) {
				notFound(ex);
				return;
			}
			send(ex, 200, "text/plain; charset=utf-8", lrc(song).getBytes(StandardCharsets.UTF_8));
		} else if (parts.length == 4 && "img".equals(parts[1]) && path.endsWith(".png")
				&& ("singer".equals(parts[2]) ? byId("singers", id) : "album".equals(parts[2]) ? byId("albums", id) : null) != null) {
			send(ex, 200, "image/png", generated.computeIfAbsent("png:" + parts[2] + id, k -> png(k.hashCode())));
		} else if (parts.length == 3 && "mv".equals(parts[1]) && path.endsWith(".html")
				&& byId("songs", id) != null && Boolean.TRUE.equals(byId("songs", id).get("mv"))) {
			Map<String, Object> song = byId("songs", id);
			Map<String, Object> singer = singerOf(song);
			String title = esc(str(song.get("name")) + " - " + (singer == null ? "" : str(singer.get("name"))));
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
					+ "<body style=\"margin:0;background:#000;color:#fff\"><h3>" + title + "</h3>"
					+ "<video controls style=\"width:100%\" poster=\"/img/album/" + str(song.get("albumId")) + ".png\""
					+ " src=\"/audio/" + id + ".mp3\"></video></body></html>";
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else if (parts.length == 3 && "update".equals(parts[1])
				&& name.equals("musicfinder-" + str(app().get("versionName")) + ".apk")) {
			send(ex, 200, "application/vnd.android.package-archive", apk());
		} else {
			notFound(ex);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** LRC text: the lines spread evenly over the song. */
	private String lrc(Map<String, Object> song) {
		Map<String, Object> singer = singerOf(song);
		Map<String, Object> album = byId("albums", str(song.get("albumId")));
		List<?> lines = (List<?>) song.get("lyrics");
		StringBuilder sb = new StringBuilder();
		sb.append("[ti:").append(str(song.get("name"))).append("]\n");
		sb.append("[ar:").append(singer == null ? "" : str(singer.get("name"))).append("]\n");
		sb.append("[al:").append(album == null ? "" : str(album.get("name"))).append("]\n");
		long total = seconds(song) * 1000L;
		for (int i = 0; i < lines.size(); i++) {
			long ms = total * (i + 1) / (lines.size() + 2);
			sb.append(String.format(Locale.ROOT, "[%02d:%02d.%02d]", ms / 60000, ms / 1000 % 60, ms / 10 % 100));
			sb.append(str(lines.get(i))).append('\n');
		}
		return sb.toString();
	}

	// MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono: 144-byte frames of 36 ms; all-zero side info is silence.
	private static final int MP3_FRAME = 144;

	private static int mp3Frames(int seconds) {
		return (int) Math.ceil(seconds * 1000 / 36.0);
	}

	private static int mp3Size(int seconds) {
		return mp3Frames(seconds) * MP3_FRAME;
	}

	private static byte[] mp3(int seconds) {
		int frames = mp3Frames(seconds);
		byte[] out = new byte[frames * MP3_FRAME];
		for (int f = 0; f < frames; f++) {
			int o = f * MP3_FRAME;
			out[o] = (byte) 0xFF;
			out[o + 1] = (byte) 0xFB;
			out[o + 2] = (byte) 0x18;
			out[o + 3] = (byte) 0xC0;
		}
		return out;
	}

	/** A 64x64 PNG of one colour chosen by seed. */
	private static byte[] png(int seed) {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, 0x404040 | (seed & 0xBFBFBF));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Update package placeholder: a text naming the version it stands for. */
	private byte[] apk() {
		return ("Placeholder update package, version " + str(app().get("versionName")) + "\n")
				.getBytes(StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ HTTP helpers

	/** Whole body, or from where a "Range: bytes=a-" header asks (downloads resume with it). */
	private static void ranged(HttpExchange ex, String type, byte[] body) throws IOException {
		// Only the start of the range is read. bytes=a-b still gets everything from a to the end,
		// where HTTP range rules send only a through b. A suffix range such as bytes=-500 fails to
		// parse, and handle() answers it with 500.
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, type, body);
			return;
		}
		int start = Integer.parseInt(range.substring(6, range.indexOf('-')));
		if (start >= body.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			send(ex, 416, type, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
		send(ex, 206, type, java.util.Arrays.copyOfRange(body, start, body.length));
	}

	private static void json(HttpExchange ex, Object value) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", JsonWriter.write(value).getBytes(StandardCharsets.UTF_8));
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	// ------------------------------------------------------------------ JSON

	static final class JsonWriter {
		static String write(Object v) {
			StringBuilder sb = new StringBuilder();
			write(sb, v);
			return sb.toString();
		}

		private static void write(StringBuilder sb, Object v) {
			if (v == null) {
				sb.append("null");
			} else if (v instanceof Map) {
				sb.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					if (!first) {
						sb.append(',');
					}
					first = false;
					quote(sb, String.valueOf(e.getKey()));
					sb.append(':');
					write(sb, e.getValue());
				}
				sb.append('}');
			} else if (v instanceof List) {
				sb.append('[');
				for (int i = 0; i < ((List<?>) v).size(); i++) {
					if (i > 0) {
						sb.append(',');
					}
					write(sb, ((List<?>) v).get(i));
				}
				sb.append(']');
			} else if (v instanceof Number || v instanceof Boolean) {
				sb.append(str(v));
			} else {
				quote(sb, v.toString());
			}
		}

		private static void quote(StringBuilder sb, String s) {
			sb.append('"');
			for (char c : s.toCharArray()) {
				switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
			}
			sb.append('"');
		}
	}

	/** Reads the catalogue: objects, arrays, strings, whole numbers (Long), booleans, null. */
	static final class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object read() {
			Object v = value();
			ws();
			if (i != s.length()) {
				throw error("trailing text");
			}
			return v;
		}

		private Object value() {
			ws();
			if (i >= s.length()) {
				throw error("unexpected end");
			}
			char c = s.charAt(i);
			switch (c) {
			case '{': {
				i++;
				Map<String, Object> m = new LinkedHashMap<>();
				ws();
				if (peek('}')) {
					return m;
				}
				do {
					ws();
					String k = string();
					ws();
					expect(':');
					m.put(k, value());
					ws();
				} while (peek(','));
				expect('}');
				return m;
			}
			case '[': {
				i++;
				List<Object> l = new ArrayList<>();
				ws();
				if (peek(']')) {
					return l;
				}
				do {
					l.add(value());
					ws();
				} while (peek(','));
				expect(']');
				return l;
			}
			case '"':
				return string();
			default:
				if (s.startsWith("true", i)) {
					i += 4;
					return Boolean.TRUE;
				}
				if (s.startsWith("false", i)) {
					i += 5;
					return Boolean.FALSE;
				}
				if (s.startsWith("null", i)) {
					i += 4;
					return null;
				}
				int start = i;
				while (i < s.length() && "-0123456789".indexOf(s.charAt(i)) >= 0) {
					i++;
				}
				String num = s.substring(start, i);
				if (num.isEmpty()) {
					throw error("unexpected '" + c + "'");
				}
				return Long.valueOf(num);
			}
		}

		private String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (i >= s.length()) {
					throw error("unterminated string");
				}
				char c = s.charAt(i++);
				if (c == '"') {
					return sb.toString();
				}
				if (c == '\\') {
					char e = s.charAt(i++);
					switch (e) {
					case 'n': sb.append('\n'); break;
					case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: sb.append(e);
					}
				} else {
					sb.append(c);
				}
			}
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private boolean peek(char c) {
			if (i < s.length() && s.charAt(i) == c) {
				i++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!peek(c)) {
				throw error("expected '" + c + "'");
			}
		}

		private IllegalArgumentException error(String msg) {
			return new IllegalArgumentException("catalogue JSON: " + msg + " at " + i);
		}
	}
}
