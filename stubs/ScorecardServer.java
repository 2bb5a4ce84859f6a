import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the game's global scorecard server, on this machine: keeps the submitted scores in
 * memory. A POST body of two lines, the score and then the name, adds a score; every request is
 * answered with the best ten, one "name score" line each, best first.
 * Run: java stubs/ScorecardServer.java PORT
 */
public class ScorecardServer {

	record Entry(String name, int score) {
	}

	public static void main(String[] args) throws IOException {
		List<Entry> scores = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			StringBuilder reply = new StringBuilder();
			synchronized (scores) {
				if ("POST".equals(exchange.getRequestMethod())) {
					String[] body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n", 2);
					try {
						scores.add(new Entry(body[1].replace('\n', ' ').trim(), Integer.parseInt(body[0].trim())));
						scores.sort(Comparator.comparingInt(Entry::score).reversed());
					} catch (RuntimeException e) {
						status = 400;
					}
				}
				for (Entry entry : scores.subList(0, Math.min(10, scores.size()))) {
					reply.append(entry.name()).append(' ').append(entry.score()).append('\n');
				}
			}
			byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.out.println("Scorecard server on port " + args[0]);
	}
}
