package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory data of the stand-in server (see StubServer): named tables of JSON rows, loaded from
 * the seed file, plus the open sessions and the stored files. Everything the app posts is kept
 * here until the server is stopped; a new start loads the seed again.
 */
public class Store {

	private static Store current;

	private final Map<String, JSONArray> tables = new LinkedHashMap<String, JSONArray>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final File filesDir;

	private Store(JSONObject seed, File filesDir) {
		for (String name : seed.keySet()) {
			tables.put(name, seed.getJSONArray(name));
		}
		this.filesDir = filesDir;
	}

	/** The store of the running server (null before the first start). */
	public static Store get() {
		return current;
	}

	/** Loads the seed file; files not uploaded yet are looked up under filesDir. */
	static Store load(File seedFile, File filesDir) throws IOException {
		String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
		current = new Store(JSON.parseObject(text), filesDir);
		File[] areas = new File(seedFile.getParentFile(), "seed").listFiles();
		if (areas != null) {
			java.util.Arrays.sort(areas);
			for (File area : areas) {
				JSONObject more = JSON.parseObject(new String(Files.readAllBytes(area.toPath()), StandardCharsets.UTF_8));
				for (String name : more.keySet()) {
					current.table(name).addAll(more.getJSONArray(name));
				}
			}
		}
		return current;
	}

	/** The rows of a table (created empty when it does not exist yet). */
	public synchronized JSONArray table(String name) {
		JSONArray rows = tables.get(name);
		if (rows == null) {
			rows = new JSONArray();
			tables.put(name, rows);
		}
		return rows;
	}

	/** First row whose field equals value (compared as text), or null. */
	public synchronized JSONObject find(String table, String field, Object value) {
		for (JSONObject row : findAll(table, field, value)) {
			return row;
		}
		return null;
	}

	/** All rows whose field equals value (compared as text). */
	public synchronized List<JSONObject> findAll(String table, String field, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String text = String.valueOf(value);
		for (int i = 0; i < table(table).size(); i++) {
			JSONObject row = table(table).getJSONObject(i);
			if (row.containsKey(field) && text.equals(row.getString(field))) {
				found.add(row);
			}
		}
		return found;
	}

	public synchronized void insert(String table, JSONObject row) {
		table(table).add(row);
	}

	public synchronized void remove(String table, JSONObject row) {
		table(table).remove(row);
	}

	/** Opens a session for the account and returns it (key s_id). */
	public synchronized JSONObject openSession(JSONObject account) {
		JSONObject session = new JSONObject();
		session.put("s_id", UUID.randomUUID().toString().replace("-", ""));
		session.put("acc_id", account.getString("acc_id"));
		session.put("sig", UUID.randomUUID().toString().replace("-", ""));
		session.put("crtime", System.currentTimeMillis());
		sessions.put(session.getString("s_id"), session);
		return session;
	}

	/** The open session with this id, or null. */
	public synchronized JSONObject session(String sid) {
		return sid == null ? null : sessions.get(sid);
	}

	public synchronized void closeSession(String sid) {
		sessions.remove(sid);
	}

	public synchronized void putFile(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	/** A stored file by its path under GW_RES/static/, else the seed file of that path, or null. */
	public synchronized byte[] file(String path) throws IOException {
		if (files.containsKey(path)) {
			return files.get(path);
		}
		File f = new File(filesDir, path);
		if (path.contains("..") || !f.isFile()) {
			return null;
		}
		return Files.readAllBytes(f.toPath());
	}
}
