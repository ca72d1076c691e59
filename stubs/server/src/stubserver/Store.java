/*
 * Part of the replacement server (see StubServer): the state, in memory, loaded at start from
 * stubs/server/seed/*.json (or the folder the system property stubserver.seed names). Each seed
 * file is a JSON object; the files are merged in name order: lists under the same name are joined,
 * objects merged, other values replaced.
 *
 * Shared lists:
 *   users     {account, password, assistantId, username, projectIds:[...], projectId}
 *   projects  {projectId, houseName, projectType, saleType, whetherCollaboration, isButtJoint,
 *              houseId, ngUpOfferId, isChangeAmount, isDisabled, bookedRed, dealRed}
 *   follows   one client followed in a project: {followId, projectId, clientId, clientName,
 *              clientPhone, clientType, sourceWay, recommenders:[{brokerName, brokerPhone, time,
 *              categoryName}], detailInfoList:[...], invoiceNos:[...]} plus the fields each part
 *              keeps on it (see the part's *Api class)
 *   receipts  receipt numbers the POS terminal takes swipes against: {receiptNo, kind, followId,
 *              projectId, projectTypeId, amount}
 *   swipes    card swipes the terminal made: {id, receiptNo, poseNo, amount, bankNo, txnTime,
 *              projectId, projectTypeId, followId, related}
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

	/** A stored upload. */
	public static class StoredFile {
		public final String id;
		public final String name;
		public final byte[] bytes;
		public final JSONObject info;

		StoredFile(String id, String name, byte[] bytes, JSONObject info) {
			this.id = id;
			this.name = name;
			this.bytes = bytes;
			this.info = info;
		}
	}

	public final JSONObject data;
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1000;

	Store(JSONObject data) {
		this.data = data;
	}

	static Store load() throws IOException {
		File dir = new File(System.getProperty("stubserver.seed", "stubs/server/seed"));
		File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (seeds == null) {
			throw new IOException("no seed folder at " + dir.getAbsolutePath());
		}
		Arrays.sort(seeds);
		JSONObject merged = new JSONObject(true);
		for (File f : seeds) {
			JSONObject part = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			for (Map.Entry<String, Object> e : part.entrySet()) {
				Object old = merged.get(e.getKey());
				if (old instanceof JSONArray && e.getValue() instanceof JSONArray) {
					((JSONArray) old).addAll((JSONArray) e.getValue());
				} else if (old instanceof JSONObject && e.getValue() instanceof JSONObject) {
					((JSONObject) old).putAll((JSONObject) e.getValue());
				} else {
					merged.put(e.getKey(), e.getValue());
				}
			}
		}
		return new Store(merged);
	}

	/** The named list of records, created empty when the seed has none. */
	public JSONArray list(String name) {
		JSONArray list = data.getJSONArray(name);
		if (list == null) {
			list = new JSONArray();
			data.put(name, list);
		}
		return list;
	}

	/** The named object, created empty when the seed has none. */
	public JSONObject obj(String name) {
		JSONObject o = data.getJSONObject(name);
		if (o == null) {
			o = new JSONObject(true);
			data.put(name, o);
		}
		return o;
	}

	/** The records of a list that pass the test, in list order. */
	public List<JSONObject> filter(String listName, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray list = list(listName);
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (test.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The first record of a list whose field holds the value, or null. */
	public JSONObject find(String listName, String field, String value) {
		if (value == null) {
			return null;
		}
		List<JSONObject> found = filter(listName, o -> value.equals(o.getString(field)));
		return found.isEmpty() ? null : found.get(0);
	}

	public JSONObject project(String projectId) {
		return find("projects", "projectId", projectId);
	}

	public JSONObject user(String account) {
		return find("users", "account", account);
	}

	public JSONObject follow(String followId) {
		return find("follows", "followId", followId);
	}

	/** A new id, unique in this run; digits only, so it is safe in any URL. */
	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	JSONObject session(String key) {
		return key == null ? null : sessions.get(key);
	}

	/** Opens a session for the user and returns its key (letters and digits only). */
	String newSession(JSONObject user) {
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			key.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		JSONObject session = new JSONObject(true);
		session.put("account", user.getString("account"));
		session.put("projectId", user.getString("projectId"));
		sessions.put(key.toString(), session);
		return key.toString();
	}

	public StoredFile putFile(String name, byte[] bytes, JSONObject info) {
		String id = newId();
		StoredFile f = new StoredFile(id, name, bytes, info);
		files.put(id, f);
		return f;
	}

	public StoredFile file(String id) {
		return id == null ? null : files.get(id);
	}

	public long uploadLimit() {
		Long limit = data.getLong("uploadLimit");
		return limit == null ? 5L * 1024 * 1024 : limit;
	}

	/** Records page (0-based) of the given size. */
	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, page) * size;
		if (size <= 0 || from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	public static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
