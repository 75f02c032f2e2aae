// Stand-in for the version server that cn.solrelin.checkversion.CheckVersion asks (it cannot be
// had here). A small HTTP server that answers the version check from a data file of apps, and
// the store pings of promotion clicks. The app reaches it through the JVM's proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=PORT).
//
//   java stubs/VersionServer.java PORT DATAFILE
//
// DATAFILE: one app a line, fields split by '|' (lines starting with # are skipped):
//   appKey|latest code|lowest allowed code|title|store link[|notice status|display|promotion
//   title|promotion link|promotion page (HTML)|width|height|position x,y|store ping URL]
// The file is read again for every request.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class VersionServer {
	public static void main(String[] args) throws IOException {
		Path data = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			System.out.println("request " + path);
			try {
				if (path.startsWith("/ver/")) {
					send(exchange, 200, answer(path, Files.readAllLines(data, StandardCharsets.UTF_8)));
				} else if (isStorePing(exchange.getRequestURI(), Files.readAllLines(data, StandardCharsets.UTF_8))) {
					send(exchange, 200, "ok");
				} else {
					send(exchange, 404, "not found");
				}
			} catch (RuntimeException e) {
				send(exchange, 400, "bad request");
			}
		});
		server.start();
		System.out.println("version server on port " + server.getAddress().getPort());
	}

	/** /ver[/debug]/uuid/appKey/versionCode/language/package/mac/sdkVersion/channel */
	static String answer(String path, List<String> apps) {
		List<String> parts = Arrays.asList(path.substring("/ver/".length()).split("/"));
		if (parts.get(0).equals("debug")) {
			parts = parts.subList(1, parts.size());
		}
		String key = parts.get(1);
		int code = Integer.parseInt(parts.get(2));
		String[] app = find(apps, key);
		int status = 0;
		if (app != null) {
			int latest = Integer.parseInt(app[1]);
			int lowest = Integer.parseInt(app[2]);
			if (code < lowest) {
				status = 4;
			} else if (code < latest) {
				status = 1;
			} else if (app.length > 5) {
				status = Integer.parseInt(app[5]);
			}
		}
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
		rss.append(tag("status", String.valueOf(status)));
		if (app != null) {
			rss.append(tag("title", app[3])).append(tag("link", app[4])).append(tag("description", app[3]));
		}
		// The app reads the first promotion item of every answer.
		rss.append("<promotion>");
		if (app != null && app.length > 6) {
			rss.append(tag("display", app[6])).append("<item>")
					.append(tag("title", app[7])).append(tag("link", app[8]))
					.append(tag("description", app[9])).append(tag("width", app[10]))
					.append(tag("height", app[11])).append(tag("position", app[12]))
					.append(tag("store", app[13])).append("</item>");
		} else {
			rss.append(tag("display", "0")).append("<item></item>");
		}
		return rss.append("</promotion></channel></rss>\n").toString();
	}

	static boolean isStorePing(URI uri, List<String> apps) {
		for (String line : apps) {
			String[] app = line.split("\\|");
			if (app.length > 13 && URI.create(app[13]).getPath().equals(uri.getPath())) {
				return true;
			}
		}
		return false;
	}

	static String[] find(List<String> apps, String key) {
		for (String line : apps) {
			if (!line.startsWith("#") && line.split("\\|")[0].equals(key)) {
				return line.split("\\|");
			}
		}
		return null;
	}

	static String tag(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", code == 200 && body.startsWith("<?xml") ? "application/rss+xml" : "text/plain");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
