/*
 * Part of the replacement server (see StubServer): one request's parameters (query, form body or
 * multipart), uploaded files and the session its key names.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {

	static class TooLarge extends Exception {
	}

	static class BadRequest extends Exception {
		BadRequest(String message) {
			super(message);
		}
	}

	/** An uploaded file part. */
	public static class Upload {
		public final String fileName;
		public final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	public final StubServer server;
	public final Store store;
	public final String method;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new HashMap<String, Upload>();
	/** The session of the key sent, or null. */
	public final JSONObject session;
	/** The request's headers (e.g. Range). */
	public com.sun.net.httpserver.Headers headers;

	private Call(StubServer server, String method, Map<String, String> params) {
		this.server = server;
		this.store = server.store;
		this.method = method;
		this.params.putAll(params);
		this.session = store.session(params.get("key"));
	}

	static Call read(StubServer server, HttpExchange ex) throws IOException, TooLarge, BadRequest {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseQuery(ex.getRequestURI().getRawQuery(), params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = StubServer.readAll(ex.getRequestBody());
		Map<String, Upload> files = new HashMap<String, Upload>();
		if (type != null && type.startsWith("multipart/form-data")) {
			if (body.length > server.store.uploadLimit()) {
				throw new TooLarge();
			}
			parseMultipart(body, type, params, files);
		} else if (body.length > 0) {
			parseQuery(new String(body, StandardCharsets.UTF_8), params);
		}
		Call call = new Call(server, ex.getRequestMethod(), params);
		call.files.putAll(files);
		call.headers = ex.getRequestHeaders();
		return call;
	}

	private static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			// The app sends some URLs unencoded; take those as they are.
			return s;
		}
	}

	private static void parseMultipart(byte[] body, String type, Map<String, String> params,
			Map<String, Upload> files) throws BadRequest {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			throw new BadRequest("multipart without boundary");
		}
		String boundaryText = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, boundary, start);
			if (headerEnd < 0 || next < 0) {
				throw new BadRequest("broken multipart body");
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					files.put(name, new Upload(fileName, content));
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String attr) {
		String marker = " " + attr + "=\"";
		int i = headers.indexOf(marker);
		if (i < 0) {
			marker = ";" + attr + "=\"";
			i = headers.indexOf(marker);
		}
		if (i < 0) {
			return null;
		}
		int s = i + marker.length();
		return headers.substring(s, headers.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	public boolean hasSession() {
		return session != null;
	}

	/** The parameter, or null when it was not sent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The parameter, or the default when it was not sent or is empty. */
	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** A parameter the request cannot do without. */
	public String required(String name) throws BadRequest {
		String v = params.get(name);
		if (v == null || v.isEmpty()) {
			throw new BadRequest("缺少参数 " + name);
		}
		return v;
	}

	public int intParam(String name, int def) throws BadRequest {
		String v = params.get(name);
		if (v == null || v.isEmpty()) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new BadRequest("参数 " + name + " 不是数字");
		}
	}

	/** The page of the records the request asks for (page from 0, size 10 when not sent). */
	public <T> List<T> page(List<T> all) throws BadRequest {
		return Store.page(all, intParam("page", 0), intParam("size", 10));
	}

	/** The project the session works on now. */
	public JSONObject project() {
		return session == null ? null : store.project(session.getString("projectId"));
	}

	public String projectId() {
		return session == null ? null : session.getString("projectId");
	}

	/** The logged-in user. */
	public JSONObject user() {
		return session == null ? null : store.user(session.getString("account"));
	}

	/** The base URL the request came in on, for links in replies, e.g. http://127.0.0.1:8085 */
	public String baseUrl() {
		return server.getUrl();
	}

	/** The full URL of an app path under the root, e.g. url("download.do?id=3"). */
	public String url(String name) {
		return baseUrl() + StubServer.ROOTS[0] + name;
	}

	static Map<String, String> copy(Map<String, String> m) {
		return new HashMap<String, String>(m);
	}
}
