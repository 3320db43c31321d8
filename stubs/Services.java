// Stand-in for the app's web services, which can't be reached here: the folder service
// (/appdrawer/pp/welcome/do_folders, http and https) and the statistics service
// (/appdrawer/getR1sortData.php). Run as `java stubs/Services.java DIR` on 127.0.0.1:80 and :443,
// with the key store DIR/server.p12 that stubs/serve makes; what the statistics service receives
// is appended to DIR/stats.log.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Services {
	// Folder names, each with the words looked for in an app's name and launch code.
	static final String[][] FOLDERS = {
		{"Communication", "phone", "dialer", "contacts", "mms", "sms", "mail", "messag", "chat"},
		{"Internet", "browser", "chrome", "web"},
		{"Media", "camera", "gallery", "photo", "music", "video", "player"},
		{"Tools", "calculator", "clock", "calendar", "settings", "files", "note"},
		{"Games", "game"},
	};
	static final String OTHER = "Other";
	static Path log;

	public static void main(String[] args) throws Exception {
		Path dir = Path.of(args[0]);
		log = dir.resolve("stats.log");
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/appdrawer/pp/welcome/do_folders", Services::folders);
			server.createContext("/appdrawer/getR1sortData.php", Services::stats);
			server.start();
		}
	}

	static String folderOf(String name, String launchCode) {
		String text = (name + " " + launchCode).toLowerCase();
		for (String[] folder : FOLDERS)
			for (int i = 1; i < folder.length; i++)
				if (text.contains(folder[i]))
					return folder[0];
		return OTHER;
	}

	// Answers in the app's backup format: a folder-name line, name and launch-code line pairs, a
	// blank line.
	static void folders(HttpExchange ex) throws IOException {
		String[] lines = form(ex).getOrDefault("apps", "").split("\n");
		Map<String, StringBuilder> folders = new LinkedHashMap<>();
		for (String[] folder : FOLDERS)
			folders.put(folder[0], new StringBuilder());
		folders.put(OTHER, new StringBuilder());
		for (int i = 0; i + 1 < lines.length; i += 2)
			folders.get(folderOf(lines[i], lines[i + 1]))
					.append(lines[i]).append('\n').append(lines[i + 1]).append('\n');
		StringBuilder answer = new StringBuilder();
		folders.forEach((name, apps) -> {
			if (apps.length() > 0)
				answer.append(name).append('\n').append(apps).append('\n');
		});
		reply(ex, answer.toString());
	}

	static void stats(HttpExchange ex) throws IOException {
		StringBuilder entry = new StringBuilder();
		form(ex).forEach((key, value) -> entry.append("== ").append(key).append('\n').append(value).append('\n'));
		synchronized (Services.class) {
			Files.writeString(log, entry, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		reply(ex, "OK");
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
		}
		return fields;
	}

	static void reply(HttpExchange ex, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
