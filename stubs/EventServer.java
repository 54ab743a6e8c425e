/*
 * Stand-in for the game's event server, on this machine:
 *
 *   java stubs/EventServer.java [port] [key=value ...]
 *
 * Takes the app's gzipped JSON posts ({"project", "code", "event": {"type", "time", "sent",
 * "params"}}), refuses a wrong project or code with 403, prints each event with its parameters
 * and answers {"event": type, "result": "ok"}. Each key=value after the port (for example
 * process=reset referrer_channel=555 rate_requests_limit=2) goes into every answer.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class EventServer {

	/** The app's event_manager_project and event_manager_code (src/main/res/values/strings.xml). */
	static final String PROJECT = "onlinegame";
	static final String CODE = "ml-android";

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Map<String, String> feedback = new LinkedHashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			feedback.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> handle(exchange, feedback));
		server.start();
		System.out.println("Event server on http://localhost:" + port + "/ feedback " + feedback);
	}

	static void handle(HttpExchange exchange, Map<String, String> feedback) throws java.io.IOException {
		String body;
		try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			body = "";
		}
		String answer;
		int status;
		if (!PROJECT.equals(value(body, "project")) || !CODE.equals(value(body, "code"))) {
			status = 403;
			answer = "{\"error\":\"wrong project or code\"}";
			System.out.println("refused: " + body);
		} else {
			String type = value(body, "type");
			System.out.println("event " + type + " " + value(body, "params"));
			StringBuilder json = new StringBuilder("{\"event\":" + quote(type) + ",\"result\":\"ok\"");
			for (Map.Entry<String, String> entry : feedback.entrySet()) {
				json.append(',').append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
			}
			status = 200;
			answer = json.append('}').toString();
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * The first value of a key in JSON text: a string without its quotes (escapes as they are), or
	 * the whole object or other value as written. Null when the key is missing.
	 */
	static String value(String json, String key) {
		int at = json.indexOf(quote(key) + ":");
		if (at < 0) return null;
		int start = at + key.length() + 3;
		int depth = 0;
		boolean inString = false;
		for (int i = start; i < json.length(); i++) {
			char c = json.charAt(i);
			if (inString) {
				if (c == '\\') i++;
				else if (c == '"') {
					inString = false;
					if (depth == 0) return json.substring(start + 1, i);
				}
			} else if (c == '"') inString = true;
			else if (c == '{' || c == '[') depth++;
			else if (c == '}' || c == ']') {
				if (depth == 0) return json.substring(start, i);
				if (--depth == 0) return json.substring(start, i + 1);
			} else if (c == ',' && depth == 0) return json.substring(start, i);
		}
		return json.substring(start);
	}

	static String quote(String s) {
		return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
