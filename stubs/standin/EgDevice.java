/*
 * Stand-in for the EG device's web CLI: the device itself is not rebuilt here. A small HTTP server
 * on a loopback port answers the POST that CliEngine sends to /WEB_VMS/LEVEL15/: Basic auth is
 * checked against the user and password it was started with (else 401 with an "Authorization
 * Required" page), then the posted command's output lines come back between "<OPTION>" markers.
 * Each command's output is what the stand-in was given; "show alarm" is answered from the alarms
 * it holds. Started by the tests and by the README's start command.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgDevice implements HttpHandler {

	private static final String ALARM_COMMAND = "show alarm";
	private static final String MARK = "<OPTION>\r\n";

	private final HttpServer server;
	private final String authorization;
	private final Map<String, List<String>> outputs = new ConcurrentHashMap<String, List<String>>();
	private final List<String> alarms = new CopyOnWriteArrayList<String>();

	public EgDevice(String user, String password) throws IOException {
		authorization = "Basic " + Base64.getEncoder()
				.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/WEB_VMS/LEVEL15/", this);
		server.start();
	}

	/** The device's address, as CliEngine.setUrl takes it. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Sets what a command prints in a CLI mode ("exec" for show commands). */
	public void setOutput(String mode, String command, String... lines) {
		outputs.put(mode + " " + command, Arrays.asList(lines));
	}

	public void addAlarm(String alarm) {
		alarms.add(alarm);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			reply(exchange, 401, "<html><head><title>401 Authorization Required</title></head>"
					+ "<body><h1>Authorization Required</h1></body></html>");
			return;
		}
		Map<String, String> form = decodeForm(new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8));
		// CliEngine posts strurl=<mode>%04 and mode=%02PRIV_EXEC
		String mode = form.getOrDefault("strurl", "").replace("\u0004", "");
		String command = form.get("command");
		List<String> lines;
		if (!"\u0002PRIV_EXEC".equals(form.get("mode")) || command == null) {
			lines = Arrays.asList("% Invalid request.");
		} else if ("exec".equals(mode) && ALARM_COMMAND.equals(command)) {
			lines = alarms;
		} else {
			lines = outputs.getOrDefault(mode + " " + command, Arrays.asList("% Unknown command."));
		}
		StringBuilder page = new StringBuilder("<html><body><SELECT>").append(MARK);
		for (String line : lines) {
			page.append(line).append("\r\n");
		}
		reply(exchange, 200, page.append(MARK).append("</SELECT></body></html>").toString());
	}

	private static Map<String, String> decodeForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String field : body.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				form.put(field.substring(0, eq),
						URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
