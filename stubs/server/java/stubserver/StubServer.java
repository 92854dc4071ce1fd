package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own REST backend (the *.example:8091 hosts, the upload host on 8099
 * and the file host on port 80), which cannot be had. One JDK HTTP server on 127.0.0.1 answers
 * every port with the same routes; paths are matched whatever the host name. Replies use the
 * envelope the app parses (common.io.PssGenericResponse): {"dataType": ..., "dataContent": "<JSON
 * text>"}; a refusal is dataType EXCEPTION with dataContent {"errorId": ..., "detailMsg": ...}.
 * Data comes from Store (seed file stubs/server/seed.json) and what the app posts. Files are
 * served under /GW_RES/static/ (stored ones, else stubs/server/files/); uploads are not served yet.
 *
 * Alone: java -cp <fastjson.jar>:<classes> stubserver.StubServer [port ...]
 * (default ports 8091 8099 80; system properties stubserver.seed and stubserver.files give the
 * seed file and the directory of seed files, default stubs/server/seed.json and stubs/server/files).
 */
public class StubServer {

	static final String OK = "OBJECT";
	static final String EXCEPTION = "EXCEPTION";

	/** Answers one path from the store and the request parameters (null: not found). */
	public interface Route {
		String answer(Store store, Map<String, String> params);
	}

	/** Routes added by the area classes (stubserver.*Routes, each with a static register(Map)). */
	static final Map<String, Route> ROUTES = new HashMap<String, Route>();

	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static ExecutorService executor;

	public static void main(String[] args) throws IOException {
		int[] ports = new int[args.length];
		for (int i = 0; i < args.length; i++) {
			ports[i] = Integer.parseInt(args[i]);
		}
		start(ports);
		System.out.println("stub server on 127.0.0.1 ports " + (args.length == 0 ? "8091 8099 80" : String.join(" ", args)));
	}

	/** Loads the seed afresh and listens on the given ports of 127.0.0.1 (none given: 8091, 8099, 80). */
	public static synchronized void start(int... ports) throws IOException {
		stop();
		if (ports == null || ports.length == 0) {
			ports = new int[]{8091, 8099, 80};
		}
		Store.load(new File(System.getProperty("stubserver.seed", "stubs/server/seed.json")),
				new File(System.getProperty("stubserver.files", "stubs/server/files")));
		registerAreas();
		executor = Executors.newCachedThreadPool();
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		};
		for (int port : ports) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", handler);
			server.setExecutor(executor);
			server.start();
			servers.add(server);
		}
	}

	/** Finds the *Routes classes beside this one and lets each add its routes. */
	private static void registerAreas() throws IOException {
		ROUTES.clear();
		try {
			File dir = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile();
			String[] names = dir.list();
			java.util.Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith("Routes.class")) {
					Class<?> area = Class.forName("stubserver." + name.substring(0, name.length() - 6));
					area.getMethod("register", Map.class).invoke(null, ROUTES);
				}
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public static synchronized void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	// ---------------------------------------------------------------- transport

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = params(exchange);
			Store store = Store.get();
			if (path.startsWith("/GW_RES/static/")) {
				byte[] bytes = store.file(path.substring("/GW_RES/static/".length()));
				if (bytes == null) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/octet-stream", bytes);
				}
				return;
			}
			String reply;
			synchronized (store) {
				reply = route(store, path, params);
			}
			if (reply == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Query string and url-encoded form body, in one map. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			decode(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
		} else if (type.startsWith("multipart/form-data")) {
			multipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), params);
		}
		return params;
	}

	/**
	 * Form fields of a multipart body go into params; each file is stored under <baseurl><file name>
	 * (upload/<file name> when no baseurl is sent; served again under /GW_RES/static/...) and its
	 * field gets that path.
	 */
	private static void multipart(byte[] body, String boundary, Map<String, String> params) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, String[]> files = new HashMap<String, String[]>();
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = attribute(headers, "name");
			String file = attribute(headers, "filename");
			if (name == null) {
				continue;
			}
			if (file == null) {
				params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				files.put(name, new String[]{file, value});
			}
		}
		for (Map.Entry<String, String[]> file : files.entrySet()) {
			String path = params.getOrDefault("baseurl", "upload/") + file.getValue()[0];
			Store.get().putFile(path, file.getValue()[1].getBytes(StandardCharsets.ISO_8859_1));
			params.put(file.getKey(), path);
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf(key + "=\"");
		return at < 0 ? null : headers.substring(at + key.length() + 2, headers.indexOf('"', at + key.length() + 2));
	}

	private static void decode(String text, Map<String, String> into) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			// a repeated parameter keeps every value, comma-separated
			into.merge(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"), (a, b) -> a + "," + b);
		}
	}

	// ---------------------------------------------------------------- envelope

	/** Success: dataContent is the JSON text of content (a String is sent as it is; null: no content). */
	static String ok(Object content) {
		JSONObject envelope = new JSONObject();
		envelope.put("dataType", OK);
		if (content != null) {
			envelope.put("dataContent", content instanceof String ? content : JSON.toJSONString(content));
		}
		return envelope.toJSONString();
	}

	static String refuse(String errorId, String detailMsg) {
		JSONObject error = new JSONObject();
		error.put("errorId", errorId);
		error.put("detailMsg", detailMsg);
		JSONObject envelope = new JSONObject();
		envelope.put("dataType", EXCEPTION);
		envelope.put("dataContent", error.toJSONString());
		return envelope.toJSONString();
	}

	static String noSession() {
		return refuse("401", "登录已失效，请重新登录");
	}

	// ---------------------------------------------------------------- routes

	private static String route(Store store, String path, Map<String, String> p) {
		Route area = ROUTES.get(path);
		if (area == null) {
			// "/a/b/*" routes take paths that carry values after /a/b/; the rest goes in "_path"
			String best = null;
			for (String key : ROUTES.keySet()) {
				if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1))
						&& (best == null || key.length() > best.length())) {
					best = key;
				}
			}
			if (best != null) {
				area = ROUTES.get(best);
				p.put("_path", path.substring(best.length() - 1));
			}
		}
		if (area != null) {
			return area.answer(store, p);
		}
		if (path.startsWith("/rest/update/")) {
			return update(store, path);
		}
		switch (path) {
			case "/GW_RES/file/uploadFileList":
			case "/GW_RES/streamingmedia/uploadmedialist":
				return uploaded(p);
			case "/rest/session/login/android":
				return login(store, p);
			case "/rest/session/logout/maa":
				return logout(store, p);
			case "/rest/appfunc/get/bychildid3":
				return appFunc(store, p);
			case "/rest/messagepush/get/reminder/maa":
				return reminder(store, p);
			case "/rest/messagepush/devicesinfo":
				return devicesInfo(store, p);
			case "/rest/advertisement/maa/leyuan1":
				return carousel(store, p);
			case "/rest/index/park/query/newlist":
				return parkList(store, p);
			case "/rest/attendance/queryatt/mac":
				return startAd(store);
			case "/rest/wallet/isreg":
				return walletIsReg(store, p);
			case "/rest/appnotice/query/list":
				return noticeList(store, p);
			case "/rest/appnotice/create/record":
				return noticeRecord(store, p);
			default:
				return null;
		}
	}

	/** id is the phone number or the app number; password must match. */
	/** Uploads: the stored paths of the files sent as data0, data1, ... */
	private static String uploaded(Map<String, String> p) {
		JSONArray paths = new JSONArray();
		for (int i = 0; p.containsKey("data" + i); i++) {
			paths.add(p.get("data" + i));
		}
		return paths.toJSONString();
	}

	private static String login(Store store, Map<String, String> p) {
		String id = p.get("id");
		JSONObject account = store.find("accounts", "phone", id);
		if (account == null) {
			account = store.find("accounts", "appnum", id);
		}
		if (account == null || id == null || id.isEmpty()) {
			return refuse("1001", "账号不存在");
		}
		if (!account.getString("password").equals(p.get("password"))) {
			return refuse("1002", "密码错误");
		}
		account.put("device_id", p.get("device_id"));
		if (p.containsKey("device_brand")) {
			account.put("device_brand", p.get("device_brand"));
		}
		JSONObject session = store.openSession(account);

		JSONObject reply = new JSONObject();
		reply.put("s_id", session.getString("s_id"));
		reply.put("imuser", account.getString("imuser"));
		reply.put("nick_name", account.getString("nick_name"));
		reply.put("img", account.getString("img"));
		reply.put("acc_id", account.getString("acc_id"));
		reply.put("appnum", account.getString("appnum"));
		reply.put("viplevel", account.get("viplevel"));
		reply.put("vipdate", account.getString("vipdate"));
		reply.put("applogo", account.getString("applogo"));
		reply.put("TLS_USIGN", session.getString("sig"));
		reply.put("appbg", account.getString("appbg"));
		reply.put("ispass", account.getString("ispass"));
		JSONArray childList = new JSONArray();
		JSONArray childIds = account.getJSONArray("children");
		for (int i = 0; childIds != null && i < childIds.size(); i++) {
			JSONObject child = store.find("children", "id", childIds.getString(i));
			if (child == null) {
				continue;
			}
			JSONObject nursery = store.find("nurseries", "id", child.getString("nursery_id"));
			JSONObject row = new JSONObject();
			row.put("child_id", child.getString("id"));
			row.put("child_name", child.getString("name"));
			row.put("_nurseryid", child.getString("nursery_id"));
			row.put("_nurseryname", nursery == null ? "" : nursery.getString("name"));
			row.put("child_sex", child.getString("sex"));
			row.put("gc_id", child.getString("gc_id"));
			row.put("child_img", child.getString("img"));
			row.put("nk_id", nursery == null ? "" : nursery.getString("nk_id"));
			childList.add(row);
		}
		reply.put("childlist", childList);
		return ok(reply);
	}

	/** Ends the session and drops the account's push device with that token. */
	private static String logout(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return noSession();
		}
		String token = p.get("device_token") == null ? "" : p.get("device_token");
		for (JSONObject device : store.findAll("devices", "acc_id", session.getString("acc_id"))) {
			if (token.equals(device.getString("device_token"))) {
				store.remove("devices", device);
			}
		}
		store.closeSession(session.getString("s_id"));
		return ok("1");
	}

	/** The functions the nursery has switched on (TagEntity rows: tag, name, type "0" campus / "1" park). */
	private static String appFunc(Store store, Map<String, String> p) {
		if (store.session(p.get("s_id")) == null) {
			return noSession();
		}
		JSONArray list = new JSONArray();
		JSONObject nursery = store.find("nurseries", "id", p.get("nursery_id"));
		if (nursery != null) {
			JSONArray tags = nursery.getJSONArray("funcs");
			for (int i = 0; i < tags.size(); i++) {
				JSONObject func = store.find("appfuncs", "tag", tags.get(i));
				if (func != null) {
					list.add(func);
				}
			}
		}
		return ok(list);
	}

	/** Map function tag -> flag ("0" nothing new) for the session's account. */
	private static String reminder(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return noSession();
		}
		JSONObject map = new JSONObject(true);
		for (JSONObject row : store.findAll("reminders", "acc_id", session.getString("acc_id"))) {
			map.put(row.getString("tag"), row.getString("flag"));
		}
		return ok(map);
	}

	/** Keeps the push client id of the session's account (one row per device_token). */
	private static String devicesInfo(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return noSession();
		}
		for (JSONObject device : store.findAll("devices", "device_token", p.get("device_token"))) {
			store.remove("devices", device);
		}
		JSONObject device = new JSONObject(new HashMap<String, Object>(p));
		device.remove("s_id");
		device.put("acc_id", session.getString("acc_id"));
		store.insert("devices", device);
		return ok("1");
	}

	/** Carousel pictures of the category cate, by sort: [file, funid]. */
	private static String carousel(Store store, Map<String, String> p) {
		List<JSONObject> ads = store.findAll("ads", "cate", p.get("cate"));
		sort(ads, "sort", false);
		JSONArray list = new JSONArray();
		for (JSONObject ad : ads) {
			JSONObject row = new JSONObject();
			row.put("file", ad.getString("file"));
			row.put("funid", ad.getString("funid"));
			list.add(row);
		}
		return ok(list);
	}

	/** Newest rows of each park list. */
	private static String parkList(Store store, Map<String, String> p) {
		if (store.session(p.get("sid")) == null) {
			return noSession();
		}
		JSONObject reply = new JSONObject();
		reply.put("videotape", newest(store.table("videotapes"), "crtime", 4));
		reply.put("information", newest(store.table("information"), "updateTime", 3));
		reply.put("business", newest(store.table("business"), "crtime", 3));
		reply.put("story", newest(store.table("stories"), "crtime", 3));
		reply.put("diaryinfo", newest(new ArrayList<Object>(store.findAll("diaryinfos", "isOpen", 1)), "day", 4));
		List<JSONObject> games = rows(store.table("games"));
		sort(games, "sort", false);
		reply.put("game", games.subList(0, Math.min(4, games.size())));
		return ok(reply);
	}

	/** The newest start-up picture: {file}. */
	private static String startAd(Store store) {
		List<JSONObject> ads = newest(store.table("startads"), "crtime", 1);
		if (ads.isEmpty()) {
			return ok(null);
		}
		JSONObject reply = new JSONObject();
		reply.put("id", ads.get(0).getString("id"));
		reply.put("file", ads.get(0).getString("file"));
		return ok(reply);
	}

	/** "1" if the session's account has a wallet, else "0". */
	private static String walletIsReg(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return noSession();
		}
		return ok(store.find("wallets", "acc_id", session.getString("acc_id")) == null ? "0" : "1");
	}

	/** Notices of the type that acc_id has not closed yet, newest first: [id, img (whole address), funcId, title]. */
	private static String noticeList(Store store, Map<String, String> p) {
		String accId = p.get("acc_id");
		List<JSONObject> notices = store.findAll("notices", "type", p.get("type"));
		sort(notices, "crtime", true);
		JSONArray list = new JSONArray();
		for (JSONObject notice : notices) {
			boolean seen = false;
			for (JSONObject record : store.findAll("notice_records", "notice_id", notice.getString("id"))) {
				seen |= String.valueOf(accId).equals(record.getString("acc_id"));
			}
			if (!seen) {
				JSONObject row = new JSONObject();
				row.put("id", notice.getString("id"));
				row.put("img", BabyShowRoutes.FILE_HOST + notice.getString("img"));
				row.put("funcId", notice.getString("funcId"));
				row.put("title", notice.getString("title"));
				list.add(row);
			}
		}
		return ok(list);
	}

	/** Records that acc_id has seen notice_id. */
	private static String noticeRecord(Store store, Map<String, String> p) {
		if (store.find("notices", "id", p.get("notice_id")) == null) {
			return refuse("2001", "通知不存在");
		}
		JSONObject record = new JSONObject();
		record.put("acc_id", p.get("acc_id"));
		record.put("notice_id", p.get("notice_id"));
		record.put("crtime", System.currentTimeMillis());
		store.insert("notice_records", record);
		return ok("1");
	}

	/** /rest/update/{app}/{localVersion}: the highest version above localVersion, or no content. */
	private static String update(Store store, String path) {
		String[] parts = path.split("/");
		if (parts.length < 5) {
			return null;
		}
		String app = parts[parts.length - 2];
		int local;
		try {
			local = Integer.parseInt(parts[parts.length - 1]);
		} catch (NumberFormatException e) {
			return refuse("3001", "版本号错误");
		}
		JSONObject best = null;
		for (JSONObject version : store.findAll("versions", "app", app)) {
			if (version.getIntValue("versioncode") > local
					&& (best == null || version.getIntValue("versioncode") > best.getIntValue("versioncode"))) {
				best = version;
			}
		}
		if (best == null) {
			return ok(null);
		}
		JSONObject reply = new JSONObject();
		for (String key : new String[]{"versionurl", "versioncode", "versionname", "versioninfo", "createdate", "forced"}) {
			reply.put(key, best.get(key));
		}
		return ok(reply);
	}

	// ---------------------------------------------------------------- helpers

	static List<JSONObject> rows(List<Object> table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object row : table) {
			rows.add((JSONObject) row);
		}
		return rows;
	}

	static List<JSONObject> newest(List<Object> table, String field, int count) {
		List<JSONObject> rows = rows(table);
		sort(rows, field, true);
		return rows.subList(0, Math.min(count, rows.size()));
	}

	static void sort(List<JSONObject> rows, final String field, final boolean descending) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				Object x = a.get(field);
				Object y = b.get(field);
				int c;
				if (x instanceof Number && y instanceof Number) {
					c = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
				} else {
					c = String.valueOf(x).compareTo(String.valueOf(y));
				}
				return descending ? -c : c;
			}
		});
	}
}
