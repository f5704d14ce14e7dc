/*
 * Stand-in for the app's server, which can't be had here: plain Java on the JDK's HttpServer,
 * one in-memory Store, answering the paths the app calls in the shapes its screens parse.
 * Start: main(port), or new StubServer().start(0) in tests (port() tells the port taken).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	/** One request: its method, parameters (query, form, JSON or multipart), uploaded files, and the signed-in user. */
	public static class Req {
		public String method;
		public String path;
		public Map<String, String> params = new LinkedHashMap<>();
		public Map<String, byte[]> files = new LinkedHashMap<>();
		public Map<String, Object> user;

		public String p(String name) {
			return params.get(name);
		}

		public long num(String name, long fallback) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? fallback : (long) Double.parseDouble(v);
		}

		public double dbl(String name) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
		}

		/** The page of rows that pageIndex (from 1) and pageSize (default 20) ask for. */
		public <T> List<T> page(List<T> rows) {
			int size = (int) num("pageSize", 20);
			int from = (int) Math.min(rows.size(), Math.max(0, num("pageIndex", 1) - 1) * size);
			return rows.subList(from, Math.min(rows.size(), from + size));
		}
	}

	/** An answer with its own HTTP status. */
	public static class Reply {
		final int status;
		final Object body;
		final String type;

		public Reply(int status, Object body, String type) {
			this.status = status;
			this.body = body;
			this.type = type;
		}
	}

	public interface Api {
		Object handle(Req req) throws Exception;
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	public final Store store = new Store();
	private final Map<String, Api> routes = new HashMap<>();
	private HttpServer http;

	public StubServer() {
		AccountApi.register(this);
		MineApi.register(this);
		ReleaseApi.register(this);
		PostsApi.register(this);
		ChatsquareApi.register(this);
		ActivityDetailApi.register(this);
		WalletApi.register(this);
		SkillShopApi.register(this);
		NearbyApi.register(this);
		ContactsApi.register(this);
		DiscoverApi.register(this);
		MineTabApi.register(this);
	}

	/** Adds a path (without the leading slash). */
	public void on(String path, Api api) {
		routes.put(path, api);
	}

	public StubServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static Map<String, Object> ok(Object message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 200);
		m.put("message", message);
		return m;
	}

	public static Map<String, Object> fail(String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 500);
		m.put("message", message);
		return m;
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req req = parse(ex);
			Api api = routes.get(req.path);
			if (api == null) {
				out = new Reply(404, fail("no such path: " + req.path), null);
			} else if (req.path.startsWith("Appapi/auth/") && req.user == null) {
				// Plain text: the app's HttpUtil signs in again from its text failure callback.
				out = new Reply(401, "未登录", "text/plain; charset=utf-8");
			} else {
				synchronized (store) {
					out = api.handle(req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new Reply(500, fail(String.valueOf(e)), null);
		}
		Reply reply = out instanceof Reply ? (Reply) out : new Reply(200, out, null);
		byte[] body = reply.body instanceof byte[] ? (byte[]) reply.body
				: (reply.body instanceof String && reply.type != null ? (String) reply.body : GSON.toJson(reply.body))
						.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type : "application/json; charset=utf-8");
		ex.sendResponseHeaders(reply.status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		String path = ex.getRequestURI().getPath();
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		req.path = path.replace("//", "/");
		req.method = ex.getRequestMethod();
		form(ex.getRequestURI().getRawQuery(), req.params);
		byte[] body = readAll(ex.getRequestBody());
		String boundary = null;
		for (String type : ex.getRequestHeaders().getOrDefault("Content-Type", List.of())) {
			int i = type.indexOf("boundary=");
			if (i >= 0) {
				boundary = type.substring(i + 9).replace("\"", "").split(";")[0].trim();
			}
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (boundary != null) {
			multipart(body, boundary, req);
		} else if (text.startsWith("{")) {
			JsonObject json = JsonParser.parseString(text).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : json.entrySet()) {
				JsonElement v = e.getValue();
				req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? null : v.toString());
			}
		} else {
			form(text, req.params);
		}
		req.user = store.userByToken(ex.getRequestHeaders().getFirst("accessToken"));
		return req;
	}

	private static void form(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart body into text fields and files. */
	private static void multipart(byte[] body, String boundary, Req req) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2;
			int next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null) {
					req.files.put(name, data);
				} else {
					req.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new StubServer().start(port);
		System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
	}
}
