// Stand-in for the promo web site that LoadURL reads, which can't be had here: an HTTP server on
// 127.0.0.1 that serves the files of one folder (stubs/promo by default). A folder is answered with
// its index.html, so /apps/zalvemex is the page and /apps/zalvemex/images/... its images.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class PromoSite {
	public static final Path FOLDER = Paths.get("stubs", "promo");

	private final Path root;
	private final HttpServer server;

	public PromoSite(Path folder) throws IOException {
		root = folder.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** The page's address, the value for the promo.url setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/zalvemex";
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (Files.isDirectory(file)) {
			file = file.resolve("index.html");
		}
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
