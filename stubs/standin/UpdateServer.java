/*
 * Stand-in for the update server, which can't be had here: a small HTTP server on a loopback port
 * that serves the files of a folder it is given (the version JSON at /eg/app/EG-APP-VERSION.json,
 * the APK its downPath names) with their Content-Length. useAsProxy() points this JVM's plain
 * HTTP requests, updates.example among them, at it; loopback addresses stay direct. Started by the
 * tests and by the README's start command.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateServer implements HttpHandler {

	private final HttpServer server;
	private final Path root;

	public UpdateServer(Path root) throws IOException {
		this.root = root.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Sets http.proxyHost and http.proxyPort so that the app's update URLs reach this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// as a proxy it gets the whole URL: its path names the file under the folder
		Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, Files.size(file));
		OutputStream out = exchange.getResponseBody();
		Files.copy(file, out);
		out.close();
	}
}
