// Stand-in for the app's own server (the *.example hosts in the code), which can't be had here.
// A small HTTP server on the JDK's com.sun.net.httpserver that keeps its state in memory
// (ServerState) and answers each path from that state in the format the app's parsing code reads.
// Runs and tests point the host names at this machine with -Djdk.net.hosts.file=stubs/hosts and
// call StubServer.start() themselves.
// The same routes are also served over https (HttpsServer, 127.0.0.1:443, -Dstubserver.httpsPort) for the
// hosts the code reaches by https:// URLs. Its self-signed certificate is in stubs/stubserver.jks, made with
//   keytool -genkeypair -keystore stubs/stubserver.jks -storetype JKS -storepass stand-in -keypass stand-in
//     -alias stubserver -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=www.weather-service.example"
//     -ext "SAN=dns:www.weather-service.example,dns:www.paysite.example,dns:www.adlist.example"
// and the test JVM trusts it through -Djavax.net.ssl.trustStore=stubs/stubserver.jks.
// The JDK server refuses a request path that starts with "//", which the app's WebRoot + "/api/..." calls
// send (a web server takes it as "/api/..."). So the http port is a small front (Front) that folds the
// leading slashes of each request line and passes the connection on to the JDK server on a free port.
package com.jallaren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	/** Port the app's URLs reach (they carry none); another can be set with -Dstubserver.port. */
	public static final int DEFAULT_PORT = 80;

	/** Port of the https listener (same routes); another can be set with -Dstubserver.httpsPort. */
	public static final int DEFAULT_HTTPS_PORT = 443;

	/** The https listener's certificate and key (see the header for how it was made). */
	private static final String KEYSTORE = "stubs/stubserver.jks";
	private static final String KEYSTORE_PASSWORD = "stand-in";

	/** One path's handler: computes the answer body from the state and the request. */
	public interface Handler {
		String handle(Request request) throws Exception;
	}

	/** Path prefix under which uploaded files are served. */
	static final String UPLOAD = "/upload/";

	private static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	private static HttpServer server;
	private static HttpsServer httpsServer;
	private static ServerSocket front;
	private static ServerState state;

	static {
		AccountRoutes.register();
		CircleRoutes.register();
		ImRoutes.register();
		PageRoutes.register();
		PayRoutes.register();
		StatusRoutes.register();
		GameRoutes.register();
		DownloadRoutes.register();
		DecorRoutes.register();
		WeatherRoutes.register();
		MapRoutes.register();
		AppRoutes.register();
		IncomeRoutes.register();
		MusicRoutes.register();
	}

	private StubServer() {
	}

	/** Registers a handler for a path such as "/Tools/Login.aspx"; paths match without case. */
	static void route(String path, Handler handler) {
		ROUTES.put(path.toLowerCase(Locale.ROOT), handler);
	}

	/** Starts the server with fresh seeded state, unless it is already running. */
	public static synchronized void start() {
		if (server != null)
			return;
		state = new ServerState();
		state.seed();
		int port = Integer.getInteger("stubserver.port", DEFAULT_PORT);
		int httpsPort = Integer.getInteger("stubserver.httpsPort", DEFAULT_HTTPS_PORT);
		HttpServer s = null;
		try {
			s = listen(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
			HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			httpsServer = listen(tls);
			front = Front.listen(port, s.getAddress());
			server = s;
		} catch (Exception e) {
			if (s != null)
				s.stop(0);
			if (httpsServer != null)
				httpsServer.stop(0);
			httpsServer = null;
			throw new IllegalStateException("stand-in server could not listen on ports " + port + " and " + httpsPort, e);
		}
	}

	private static <S extends HttpServer> S listen(S s) {
		s.createContext("/", StubServer::dispatch);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		return s;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = KEYSTORE_PASSWORD.toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** Stops both listeners; the state is dropped. */
	public static synchronized void stop() {
		try {
			if (front != null)
				front.close();
		} catch (IOException e) {
		}
		front = null;
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (httpsServer != null) {
			httpsServer.stop(0);
			httpsServer = null;
		}
		state = null;
	}

	public static synchronized boolean isRunning() {
		return server != null;
	}

	/** The running server's state, for tests that set something up (e.g. pay a membership). */
	public static synchronized ServerState state() {
		return state;
	}

	/** Runs the server in the foreground: {@code java com.jallaren.stubserver.StubServer}. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server listening on ports " + Integer.getInteger("stubserver.port", DEFAULT_PORT)
				+ " and " + Integer.getInteger("stubserver.httpsPort", DEFAULT_HTTPS_PORT) + " (https)");
		Thread.currentThread().join();
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			Request req = Request.read(ex);
			Handler h = ROUTES.get(req.path.toLowerCase(Locale.ROOT));
			if (h == null && req.path.startsWith(UPLOAD)) {
				ServerState s = state();
				byte[] file = s == null ? null : s.files.get(req.path.substring(UPLOAD.length()));
				sendBytes(ex, file == null ? 404 : 200, "application/octet-stream", file);
				return;
			}
			byte[] decorFile = h == null && state() != null ? state().decor.file(req.path) : null;
			if (decorFile != null) {
				sendBytes(ex, 200, "application/octet-stream", decorFile);
				return;
			}
			if (h == null) {
				status = 404;
				body = "no such path: " + req.path;
			} else {
				ServerState s = state();
				if (s == null) {
					status = 503;
					body = "stopped";
				} else {
					synchronized (s) {
						req.state = s;
						body = h.handle(req);
					}
				}
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e);
		}
		sendBytes(ex, status, contentType(body, status),
				body == null ? null : body.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendBytes(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		if (data == null)
			data = new byte[0];
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
		ex.close();
	}

	private static String contentType(String body, int status) {
		if (status != 200 || body == null)
			return "text/plain; charset=utf-8";
		String b = body.trim();
		if (b.startsWith("{") || b.startsWith("["))
			return "application/json; charset=utf-8";
		if (b.startsWith("<title>") || b.startsWith("<!DOCTYPE html>"))
			return "text/html; charset=utf-8";
		if (b.startsWith("<"))
			return "text/xml; charset=utf-8";
		return "text/plain; charset=utf-8";
	}

	/** One request: host, path, and the query, form and multipart parameters together. */
	public static final class Request {
		public final String host;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		ServerState state;

		private Request(String host, String path) {
			this.host = host;
			this.path = path;
		}

		public ServerState state() {
			return state;
		}

		/** The parameter, or "" when absent. */
		public String get(String name) {
			String v = params.get(name);
			if (v == null) {
				for (Map.Entry<String, String> e : params.entrySet())
					if (e.getKey().equalsIgnoreCase(name))
						return e.getValue();
				return "";
			}
			return v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		static Request read(HttpExchange ex) throws IOException {
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') >= 0)
				host = host.substring(0, host.indexOf(':'));
			Request r = new Request(host == null ? "" : host.toLowerCase(Locale.ROOT), ex.getRequestURI().getPath());
			parseQuery(ex.getRequestURI().getRawQuery(), r.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && type != null) {
				if (type.startsWith("multipart/form-data"))
					parseMultipart(body, type, r);
				else if (type.startsWith("application/x-www-form-urlencoded"))
					parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
			}
			return r;
		}

		static void parseQuery(String q, Map<String, String> into) {
			if (q == null || q.isEmpty())
				return;
			for (String pair : q.split("&")) {
				if (pair.isEmpty())
					continue;
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				into.put(decode(k), decode(v));
			}
		}

		static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		private static void parseMultipart(byte[] body, String type, Request r) {
			int bi = type.indexOf("boundary=");
			if (bi < 0)
				return;
			String boundary = "--" + type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0)
					continue;
				String head = part.substring(0, headEnd);
				String content = part.substring(headEnd + 4);
				if (content.endsWith("\r\n"))
					content = content.substring(0, content.length() - 2);
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!m.find())
					continue;
				String name = m.group(1);
				byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=\""))
					r.files.put(name, raw);
				else
					r.params.put(name, new String(raw, StandardCharsets.UTF_8));
			}
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				bos.write(buf, 0, n);
			return bos.toByteArray();
		}
	}

	// ------------------------------------------------------------------ answer builders

	/** Escapes text for an XML element. */
	public static String x(Object v) {
		String s = v == null ? "" : String.valueOf(v);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** An element with escaped text. */
	public static String el(String name, Object v) {
		return "<" + name + ">" + x(v) + "</" + name + ">";
	}

	/** An XML answer: root with success, the echoed FingerPrint, a Message and the inner elements. */
	public static String xml(Request r, int success, String message, String inner) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + el("success", success)
				+ el("FingerPrint", r.get("FingerPrint")) + el("Message", message) + (inner == null ? "" : inner)
				+ "</root>";
	}

	/** Quotes text for JSON. */
	public static String q(Object v) {
		if (v == null)
			return "null";
		if (v instanceof Number || v instanceof Boolean)
			return String.valueOf(v);
		String s = String.valueOf(v);
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20)
						sb.append(String.format("\\u%04x", (int) c));
					else
						sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** A JSON object from alternating keys and values (values already JSON when they are Raw). */
	public static String json(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (i > 0)
				sb.append(',');
			sb.append(q(kv[i])).append(':');
			Object v = kv[i + 1];
			sb.append(v instanceof Raw ? ((Raw) v).json : q(v));
		}
		return sb.append('}').toString();
	}

	/** Text that is already JSON. */
	public static final class Raw {
		final String json;

		public Raw(String json) {
			this.json = json;
		}
	}
}
