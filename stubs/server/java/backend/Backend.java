// Stand-in for the app's backend API (which can't be had).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's POST paths on 127.0.0.1, always with HTTP 200 and
 * {"code":1|0,"msg":..,"data":..}, plus /img/, /upload/ and /page/ for pictures and web pages.
 * Tests use start(port), stop() and smsCode(mobile).
 */
public class Backend {

	// 最近一次发给各手机号的验证码
	static final Map<String, String> SMS = new ConcurrentHashMap<>();

	final Api api;
	private final HttpServer server;
	private final ExecutorService pool = Executors.newFixedThreadPool(8);
	private final File res = new File(System.getProperty("backend.res", "src/main/res/drawable"));

	private Backend(int port) throws IOException {
		File seed = new File(System.getProperty("backend.seed", "stubs/server/seed.json"));
		api = new Api(Json.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts a server with fresh state from the seed; port 0 picks a free port. */
	public static Backend start(int port) {
		try {
			return new Backend(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code sent to mobile, or null. */
	public static String smsCode(String mobile) {
		return SMS.get(mobile);
	}

	public static void main(String[] args) {
		Backend b = start(Integer.getInteger("backend.port", 18080));
		System.out.println("Backend on http://127.0.0.1:" + b.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String key = path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
			if (key.startsWith("/img/")) {
				image(ex, path.substring(5));
			} else if (key.startsWith("/upload/")) {
				Object[] f = api.uploads.get(path.substring(8));
				if (f == null) send(ex, 404, "text/plain", "not found".getBytes());
				else send(ex, 200, (String) f[0], (byte[]) f[1]);
			} else if (key.startsWith("/page/")) {
				String[] part = key.split("/");
				String html;
				synchronized (api) {
					html = part.length == 4 ? api.page(part[2], part[3]) : null;
				}
				if (html == null) send(ex, 404, "text/plain", "not found".getBytes());
				else send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json;charset=utf-8", Json.write(call(ex, key)).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "error".getBytes());
		} finally {
			ex.close();
		}
	}

	// 接口调用
	private Map<String, Object> call(HttpExchange ex, String key) {
		Req r = new Req();
		String host = ex.getRequestHeaders().getFirst("Host");
		r.host = host == null ? "127.0.0.1:" + port() : host;
		int code = 1;
		Object data = "";
		try {
			parse(ex, r);
			Api.H h = api.routes.get(key);
			if (h == null) throw new Err("接口不存在");
			synchronized (api) {
				api.auth(r);
				data = h.run(r);
			}
		} catch (Err e) {
			code = 0;
			r.msg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			code = 0;
			r.msg = "服务器错误";
		}
		System.out.println(ex.getRequestMethod() + " " + key + " -> " + code + " " + r.msg);
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("code", (long) code);
		out.put("msg", r.msg);
		out.put("data", data);
		return out;
	}

	private void image(HttpExchange ex, String file) throws IOException {
		String name = file.replaceAll("\\.png$", "");
		File f = new File(res, name + ".png");
		if (name.matches("\\w+") && f.isFile()) send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
		else send(ex, 404, "text/plain", "not found".getBytes());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	// 解析表单：urlencoded 或 multipart
	private static void parse(HttpExchange ex, Req r) throws IOException {
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			String b = attr(type, "boundary");
			if (b == null) throw new Err("缺少 boundary");
			multipart(body, b, r);
		} else {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
	}

	private static void form(String s, Req r) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			if (!k.isEmpty()) r.p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = find(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2;
			int next = find(body, delim, start);
			int head = find(body, crlf2, start);
			if (next < 0 || head < 0 || head > next) break;
			String h = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			String name = attr(h, "name"), file = attr(h, "filename");
			if (name != null && file == null) {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			} else if (name != null && data.length > 0) {
				Matcher m = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(h);
				r.files.add(new Object[] { name, file, m.find() ? m.group(1).trim() : "application/octet-stream", data });
			}
			pos = next;
		}
	}

	private static String attr(String s, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]+))").matcher(s);
		return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
	}

	private static int find(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	/** One request: its text parameters and file parts. */
	static final class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		// {字段名, 文件名, 类型, 内容}
		final List<Object[]> files = new ArrayList<>();
		String host;
		String msg = "操作成功";
		Json.Obj user;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		String need(String k) {
			String v = get(k);
			if (v.isEmpty()) throw new Err("缺少参数 " + k);
			return v;
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String url(String path) {
			return "http://" + host + path;
		}
	}

	/** An error shown to the user as msg. */
	static final class Err extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Err(String msg) {
			super(msg, null, false, false);
		}
	}
}
