/*
 * The stand-in server's one in-memory store: users, sign-in tokens, SMS codes, uploaded files,
 * and named tables of records (each record a map, as the app's beans read it).
 */
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	private final SecureRandom random = new SecureRandom();
	private long lastId = 1000;
	public final Map<String, String> tokens = new HashMap<>();
	public final Map<String, String> smsCodes = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

	public Store() {
		String[][] types = { { "生活", "吃饭", "唱歌", "电影", "运动" }, { "学习", "读书", "外语" }, { "出行", "拼车", "旅游" } };
		for (String[] type : types) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = 1; i < type.length; i++) {
				list.add(row("id", nextId(), "name", type[i]));
			}
			insert("publishtype", row("typeName", type[0], "typeList", list));
		}
	}

	public synchronized long nextId() {
		return ++lastId;
	}

	/** Builds a record from name, value pairs. */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Adds a record, giving it an id unless it has one. */
	public Map<String, Object> insert(String table, Map<String, Object> row) {
		row.putIfAbsent("id", nextId());
		table(table).add(row);
		return row;
	}

	public Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> r : table(table)) {
			if (same(value, r.get(key))) {
				return r;
			}
		}
		return null;
	}

	public Map<String, Object> user(Object id) {
		return find("user", "id", id);
	}

	public Map<String, Object> userByLogin(String loginname) {
		return loginname == null ? null : find("user", "loginname", loginname);
	}

	public Map<String, Object> userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : user(id);
	}

	public String login(Map<String, Object> user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, String.valueOf(user.get("id")));
		user.put("lastLoginTime", now());
		return token;
	}

	/** Makes a random six-digit code for the phone and writes it to the log. */
	public String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return code;
	}

	/** True once for the code last sent to the phone. */
	public boolean checkCode(String phone, String code) {
		if (code != null && code.equals(smsCodes.get(phone))) {
			smsCodes.remove(phone);
			return true;
		}
		return false;
	}

	/** Keeps an upload and gives the path that download/userFile serves it under. */
	public String saveFile(byte[] data) {
		String path = "upload/" + nextId() + ".jpg";
		files.put(path, data);
		return path;
	}

	/** A user as the app sees it: every field but the passwords. */
	public static Map<String, Object> profile(Map<String, Object> user) {
		Map<String, Object> m = new LinkedHashMap<>(user);
		m.remove("password");
		m.remove("payPasswd");
		return m;
	}

	/** Two ids (or values) are the same when their text is. */
	public static boolean same(Object a, Object b) {
		return String.valueOf(a).equals(String.valueOf(b));
	}

	/** The current time as the app shows it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Great-circle distance in km. */
	public static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
