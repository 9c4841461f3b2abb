// Stand-in for the app's servers (coupon server, member portal): a small HTTP server on 127.0.0.1:80
// that answers each request from stubs/data.txt by the request's own parameters and keeps what is posted.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
	/** One request kind, chosen by its "order" parameter. */
	public interface Order {
		String answer(StubServer server, Map<String, String> params);
	}

	public static final Path DIR = Paths.get(System.getProperty("stubs.dir", "stubs"));
	private static final String RUNNING = "stubs.server";

	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final Map<String, Order> orders = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private HttpServer http;

	/** Stops any running stand-in, loads the data afresh and serves it. */
	public static StubServer start() throws IOException {
		Object running = System.getProperties().get(RUNNING);
		if (running instanceof HttpServer)
			((HttpServer) running).stop(0);
		StubServer server = new StubServer();
		server.load();
		CoreOrders.register(server);
		StartOrders.register(server);
		PushOrders.register(server);
		MemberOrders.register(server);
		MapOrders.register(server);
		BoardOrders.register(server);
		HouseOrders.register(server);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		System.getProperties().put(RUNNING, server.http);
		return server;
	}

	public void stop() {
		http.stop(0);
		System.getProperties().remove(RUNNING);
	}

	public void order(String name, Order order) {
		orders.put(name, order);
	}

	/** The rows of a table, the posted ones included. */
	public synchronized List<Map<String, String>> rows(String table) {
		return tables.computeIfAbsent(table, t -> new CopyOnWriteArrayList<>());
	}

	/** The rows of a table whose given keys equal the request's values. */
	public List<Map<String, String>> select(String table, Map<String, String> params, String... keys) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : rows(table)) {
			boolean match = true;
			for (String key : keys)
				match &= String.valueOf(params.get(key)).equals(row.get(key));
			if (match)
				found.add(row);
		}
		return found;
	}

	public Map<String, String> first(String table, Map<String, String> params, String... keys) {
		List<Map<String, String>> found = select(table, params, keys);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Keeps a posted row: the request's values for the given keys. */
	public Map<String, String> keep(String table, Map<String, String> params, String... keys) {
		Map<String, String> row = new LinkedHashMap<>();
		for (String key : keys)
			row.put(key, params.get(key) == null ? "" : params.get(key));
		rows(table).add(row);
		return row;
	}

	public byte[] file(String name) {
		return files.get(name);
	}

	public static String reply(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + body + "</root>";
	}

	public static String text(String tag, String value) {
		return "<" + tag + ">" + escape(value == null ? "" : value) + "</" + tag + ">";
	}

	public static String element(String tag, Map<String, String> row) {
		StringBuilder sb = new StringBuilder("<" + tag + ">");
		for (Map.Entry<String, String> e : row.entrySet())
			sb.append(text(e.getKey(), e.getValue()));
		return sb.append("</").append(tag).append(">").toString();
	}

	public static String elements(String tag, List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : rows)
			sb.append(element(tag, row));
		return sb.toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** data.txt: a row a line, "table" then tab-separated key=value pairs; # starts a comment. */
	private void load() throws IOException {
		for (String line : Files.readAllLines(DIR.resolve("data.txt"), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] cells = line.split("\t");
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				row.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
			}
			rows(cells[0]).add(row);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/pic/")) {
				String name = path.substring(5);
				byte[] data = files.containsKey(name) ? files.get(name) : readPicture(name);
				send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data, "image/png");
				return;
			}
			Map<String, String> params = new HashMap<>();
			parseQuery(exchange.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
			else
				parseQuery(new String(body, StandardCharsets.UTF_8), params);
			Order order = orders.get(params.containsKey("order") ? params.get("order") : params.containsKey("pic") ? "upload" : "");
			if (order == null) {
				send(exchange, 404, new byte[0], "text/plain");
				return;
			}
			send(exchange, 200, order.answer(this, params).getBytes(StandardCharsets.UTF_8), "text/xml; charset=UTF-8");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, new byte[0], "text/plain");
		}
	}

	private static byte[] readPicture(String name) throws IOException {
		Path file = DIR.resolve("pic").resolve(name).normalize();
		return file.startsWith(DIR.resolve("pic")) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
	}

	private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void parseQuery(String query, Map<String, String> params) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Fields become parameters; a file part is kept under its file name, which becomes the part's value. */
	private void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0)
				continue;
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (name == null)
				continue;
			if (fileName != null) {
				files.put(fileName, value.getBytes(StandardCharsets.ISO_8859_1));
				params.put(name, fileName);
			} else {
				params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String key) {
		int at = head.indexOf(" " + key + "=\"");
		if (at < 0)
			return null;
		int start = at + key.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}
}
