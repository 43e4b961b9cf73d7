/*
 * Stand-in for the game's web servers (downloads.example, maps.towerdefense.example,
 * api.example:8080, forum.example), which can't be had here. It has no data of its own and no
 * key (it cannot sign maps): it serves the files of a folder and records the posts it takes there.
 *
 * A request for http://<host>[:port]/<path>?<query> is answered from <folder>/<host>/<path>:
 * - a file there is sent as it is (200);
 * - a directory there is answered by its file named after a query parameter "<name>=<value>",
 *   the first that exists (e.g. forum.example/forum/api.php/api_m=api_init);
 * - nothing there gives 404.
 * A POST is first appended to <folder>/<host>/<path>.posts as one line, its query and its
 * form body joined by '&'; it is then answered like a GET, or with an empty 200 when no file
 * answers it.
 *
 * Use: new StandInHttpServer(folder).start(80, 8080) ... stop(); or from a shell
 * java stubs.server.StandInHttpServer <folder> [port ...] (ports 80 and 8080 by default).
 * It listens on 127.0.0.1 only; the hosts file src/test/resources/stand-in.hosts maps the names.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class StandInHttpServer {
	private final File root;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public StandInHttpServer(File folder) throws IOException {
		root = folder.getCanonicalFile();
	}

	/** Listens on 127.0.0.1 at each port. */
	public synchronized void start(int... ports) throws IOException {
		InetAddress loopback = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		for (int port : ports) {
			HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
			server.createContext("/", this::handle);
			server.start();
			servers.add(server);
		}
	}

	public synchronized void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String query = uri.getRawQuery();
			File target = new File(new File(root, hostOf(exchange)), uri.getPath());
			if (!isInside(target)) {
				send(exchange, 404, null);
				return;
			}
			boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
			if (post) {
				record(target, query, readAll(exchange.getRequestBody()));
			}
			File file = find(target, query);
			if (file != null) {
				send(exchange, 200, file);
			} else {
				send(exchange, post ? 200 : 404, null);
			}
		} finally {
			exchange.close();
		}
	}

	/** The Host header without its port, or "" when there is none. */
	private static String hostOf(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			return "";
		}
		int colon = host.lastIndexOf(':');
		if (colon >= 0 && host.indexOf(']') < colon) {
			host = host.substring(0, colon);
		}
		return host.toLowerCase(Locale.ROOT);
	}

	private boolean isInside(File file) throws IOException {
		String path = file.getCanonicalPath();
		return path.equals(root.getPath()) || path.startsWith(root.getPath() + File.separator);
	}

	private File find(File target, String query) throws IOException {
		if (target.isFile()) {
			return target;
		}
		if (target.isDirectory() && query != null) {
			for (String param : query.split("&")) {
				File file = new File(target, param);
				if (file.isFile() && file.getCanonicalFile().getParentFile().equals(target.getCanonicalFile())) {
					return file;
				}
			}
		}
		return null;
	}

	private synchronized void record(File target, String query, byte[] body) throws IOException {
		StringBuilder line = new StringBuilder();
		if (query != null && query.length() > 0) {
			line.append(query);
		}
		String form = new String(body, StandardCharsets.UTF_8).trim();
		if (form.length() > 0) {
			if (line.length() > 0) {
				line.append('&');
			}
			line.append(form);
		}
		line.append('\n');
		File posts = new File(target.getParentFile(), target.getName() + ".posts");
		posts.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(posts, true)) {
			out.write(line.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, File file) throws IOException {
		byte[] data = file == null ? new byte[0] : Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type",
				file != null && file.getName().endsWith(".gz") ? "application/octet-stream" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buf.write(chunk, 0, n);
		}
		return buf.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: StandInHttpServer <folder> [port ...]");
			System.exit(2);
		}
		int[] ports = { 80, 8080 };
		if (args.length > 1) {
			ports = new int[args.length - 1];
			for (int i = 1; i < args.length; i++) {
				ports[i - 1] = Integer.parseInt(args[i]);
			}
		}
		StandInHttpServer server = new StandInHttpServer(new File(args[0]));
		server.start(ports);
		System.out.println("serving " + server.root + " on 127.0.0.1, ports " + java.util.Arrays.toString(ports));
	}
}
