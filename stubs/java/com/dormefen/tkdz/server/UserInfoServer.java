/*
 * Stand-in for the game's server that answers the signed-in 360 user: a small HTTP server that
 * answers GET ...?access_token=T with the user stored for T in a JSON file ({"T": {"id": ...}}),
 * and 401 with an error reply for an unknown token.
 * Run on its own: java -cp target/classes com.dormefen.tkdz.server.UserInfoServer PORT USERS.json
 */
package com.dormefen.tkdz.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class UserInfoServer {
	public static HttpServer start(int port, String usersFile) throws Exception {
		final JSONObject users = new JSONObject(new String(Files.readAllBytes(Paths.get(usersFile)), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			JSONObject user = users.optJSONObject(accessToken(exchange.getRequestURI().getRawQuery()));
			if (user != null) {
				reply(exchange, 200, user.toString());
			} else {
				reply(exchange, 401, "{\"error_code\":\"4010201\",\"error\":\"unknown access token\"}");
			}
		});
		server.start();
		return server;
	}

	private static String accessToken(String query) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("access_token=")) {
					return URLDecoder.decode(pair.substring("access_token=".length()), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("user info server on 127.0.0.1:" + args[0]);
	}
}
