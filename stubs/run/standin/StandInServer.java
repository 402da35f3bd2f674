/*
 * Stand-in server (not the real one): the platform, welvitor and yyjia servers and the chat relay are
 * sign-in, billing and chat services that can't be had here, so this one HTTP server on 127.0.0.1
 * answers their routes, computed from each request. Each area registers its routes in start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
	/** The port the app's settings (src/main/assets) point at. */
	public static final int PORT = 18080;

	public interface Route {
		/** Returns the reply body (JSON or HTML); an exception answers 500. */
		String handle(Request request) throws Exception;
	}

	public static class Request {
		public final String path;
		public final Map<String, List<String>> headers;
		public final byte[] body;
		/** Query and form parameters, URL-decoded. */
		public final Map<String, String> params;

		Request(String path, Map<String, List<String>> headers, byte[] body, Map<String, String> params) {
			this.path = path;
			this.headers = headers;
			this.body = body;
			this.params = params;
		}

		public String header(String name) {
			for (Map.Entry<String, List<String>> e : headers.entrySet()) {
				if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
					return e.getValue().get(0);
				}
			}
			return null;
		}
	}

	private static StandInServer instance;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final AtomicInteger inFlight = new AtomicInteger();

	/** Starts the server once per JVM and returns it. */
	public static synchronized StandInServer start() throws IOException {
		if (instance == null) {
			StandInServer server = new StandInServer();
			if (System.getProperty("standin.server") != null) {
				// System properties are shared by every Robolectric sandbox (one per SDK and graphics mode).
				throw new IllegalStateException("the stand-in server runs in another sandbox of this JVM: keep the tests that use it in one SDK and graphics mode");
			}
			WelvitorRoutes.register(server);
			WelvitorPayRoutes.register(server);
			WelvitorCenterRoutes.register(server);
			HttpServer http = null;
			// Another test run on this machine may hold the port for a while: wait for it (up to 3 min).
			for (int tries = 0; http == null; tries++) {
				try {
					http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				} catch (java.net.BindException e) {
					if (tries >= 180) {
						throw e;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException stop) {
						throw e;
					}
				}
			}
			http.createContext("/", server::serve);
			http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			ChatRelay.register(server);
			http.start();
			YyjiaRoutes.register(server);
			instance = server;
			System.setProperty("standin.server", "running");
			PlatformRoutes.register(server);
		}
		return instance;
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Requests being answered now. */
	public int inFlight() {
		return inFlight.get();
	}

	public static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (Exception e) {
				map.put(pair, "");
			}
		}
		return map;
	}

	private void serve(HttpExchange exchange) throws IOException {
		inFlight.incrementAndGet();
		try {
			byte[] body = readAll(exchange.getRequestBody());
			Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.contains("x-www-form-urlencoded")) {
				params.putAll(parseQuery(new String(body, "UTF-8")));
			}
			String path = exchange.getRequestURI().getPath();
			Route route = routes.get(path);
			int status = 200;
			String reply;
			if (route == null) {
				status = 404;
				reply = "{\"code\":0,\"msg\":\"no route " + path + "\"}";
			} else {
				try {
					reply = route.handle(new Request(path, exchange.getRequestHeaders(), body, params));
				} catch (Exception e) {
					status = 500;
					reply = "{\"code\":0,\"msg\":\"" + e + "\"}";
				}
			}
			byte[] out = reply.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} finally {
			inFlight.decrementAndGet();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}
}
