package pocketservice;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Pocket service, which can't be reached from here: an HTTP server on 127.0.0.1 that
 * accepts one consumer key and signs in one user, with real tokens and kept items.
 */
public class PocketService {
	public final List<Map<String, String>> items = new ArrayList<>();
	/** Each token and what it is: "request", "approved" or "access". */
	private final Map<String, String> tokens = new HashMap<>();
	private final String consumerKey;
	private final String user;
	private final HttpServer server;
	public final String address;

	public PocketService(String consumerKey, String user) throws IOException {
		this.consumerKey = consumerKey;
		this.user = user;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : (x.getRequestURI().getRawQuery() + "&" + new String(x.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		boolean keyOk = consumerKey.equals(q.get("consumer_key"));
		String token = UUID.randomUUID().toString();
		String out = null;
		int status = 403;
		switch (x.getRequestURI().getPath()) {
		case "/v3/oauth/request":
			if (keyOk) {
				tokens.put(token, "request");
				out = "code=" + token;
			}
			break;
		// Approves the request token at once and redirects, with no sign-in or consent page,
		// unlike Pocket, where the user approves the app in a browser before being sent to
		// redirect_uri.
		case "/auth/authorize":
			if (tokens.replace(q.get("request_token"), "request", "approved")) {
				x.getResponseHeaders().set("Location", q.get("redirect_uri"));
				status = 302;
			}
			break;
		case "/v3/oauth/authorize":
			if (keyOk && tokens.remove(q.get("code"), "approved")) {
				tokens.put(token, "access");
				out = "access_token=" + token + "&username=" + user;
			}
			break;
		case "/v3/add":
			status = !"access".equals(tokens.get(q.get("access_token"))) ? 401 : q.getOrDefault("url", "").isEmpty() ? 400 : 200;
			if (status == 200) {
				Map<String, String> item = Map.of("url", q.get("url"), "title", q.getOrDefault("title", ""),
						"tags", q.getOrDefault("tags", ""));
				items.add(item);
				out = new Gson().toJson(Map.of("item", item, "status", 1));
			}
			break;
		default:
			status = 404;
		}
		x.sendResponseHeaders(out == null ? status : 200, out == null ? -1 : out.getBytes(UTF_8).length);
		x.getResponseBody().write(out == null ? new byte[0] : out.getBytes(UTF_8));
		x.close();
	}
}
