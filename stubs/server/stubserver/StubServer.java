// Stand-in for the app's backend server, which cannot be had: a small HTTP server on loopback that
// keeps everything in memory and answers every path that base/YouXiAPI.java posts to.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StubServer {

	/** One API path: it reads the request and returns the reply's data (a JSONObject or JSONArray). */
	public interface Endpoint {
		Object handle(Req r) throws Refusal;
	}

	/** A refusal: the reply carries result "0" and this message, which the app shows. */
	public static class Refusal extends Exception {
		public Refusal(String msg) {
			super(msg);
		}
	}

	/** A POSTed request: {"param":{...},"device":{...}}. */
	public static class Req {
		public final JSONObject body;
		public final JSONObject param;
		/** The server's own address as the app reached it, ending with '/'. */
		public final String base;
		/** The reply's "msg" on success, which some screens show. */
		public String msg = "";

		Req(JSONObject body, String base) {
			this.body = body;
			JSONObject p = body.optJSONObject("param");
			this.param = p == null ? new JSONObject() : p;
			this.base = base;
		}

		/** A parameter as text ("" when missing), trimmed: the app sends " " for a logged-out user. */
		public String s(String key) {
			return param.opt(key) instanceof String ? param.getString(key).trim() : param.has(key) ? String.valueOf(param.get(key)) : "";
		}

		/** The user the request is made for (userId, createId or id), or a refusal when logged out. */
		public JSONObject user() throws Refusal {
			for (String key : new String[] {"userId", "createId", "id"}) {
				JSONObject u = Store.users.get(s(key));
				if (u != null)
					return u;
			}
			throw new Refusal("请先登录");
		}
	}

	static final Map<String, Endpoint> endpoints = new HashMap<>();

	static void on(String path, Endpoint e) {
		endpoints.put(path, e);
	}

	/** A settings file of the server (beside its source in stubs/server), as text. */
	static String resource(String name) {
		try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException(name, e);
		}
	}

	public static void main(String[] args) throws IOException {
		Accounts.register();
		GroupNews.register();
		Discovery.register();
		Tools.register();
		Personal.register();
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", StubServer::serve);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("stub server on http://127.0.0.1:" + port + "/");
	}

	static void serve(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath().substring(1);
			if (path.startsWith("test/held/")) { // a tester holds this reply until test/release, to see replies arrive out of order
				Tester.held.acquire();
				path = path.substring(10);
			}
			String query = x.getRequestURI().getQuery();
			String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
			byte[] in = x.getRequestBody().readAllBytes();
			if (path.startsWith("files/")) {
				byte[] file = Store.files.get(path);
				send(x, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/jpeg");
			} else if (path.equals("iphone/yx_yinsi.html")) { // the agreement page that the app shows
				send(x, 200, resource(path).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
			} else if (path.startsWith("test/status/")) {
				// A tester points the app here to see how it takes a failing server, e.g. test/status/500/.
				send(x, Integer.parseInt(path.split("/")[2]), new byte[0], "text/plain");
			} else if (Tester.failing.remove(path)) { // after test/fail?path=...: this request fails, half a second late
				Thread.sleep(500);
				send(x, 500, new byte[0], "text/plain");
			} else if (path.startsWith("test/")) {
				send(x, 200, Tester.handle(path, query, new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
			} else if (!endpoints.containsKey(path)) {
				send(x, 404, new byte[0], "text/plain");
			} else {
				JSONObject reply = new JSONObject();
				try {
					Object data;
					Req req = new Req(new JSONObject(new String(in, StandardCharsets.UTF_8)), base);
					synchronized (Store.class) {
						data = endpoints.get(path).handle(req);
					}
					if (data instanceof String) { // a page, which the app shows as it comes
						send(x, 200, ((String) data).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
						return;
					}
					reply.put("result", "1").put("msg", req.msg).put("data", data == null ? new JSONObject() : data);
				} catch (Refusal e) {
					reply.put("result", "0").put("msg", e.getMessage());
				}
				send(x, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, new byte[0], "text/plain");
		}
	}

	static void send(HttpExchange x, int status, byte[] body, String type) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}
}
