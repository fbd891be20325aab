/*
 * Stand-in for the game's version server (sango_ver.php): answers every request with the version
 * it is given, on 127.0.0.1. The host points the code's fixed URL at it through Java's proxy
 * setting (http.proxyHost, http.proxyPort).
 */
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class VersionServer {
	public volatile String version;

	private final HttpServer server;

	public VersionServer(String version) throws IOException {
		this.version = version;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = this.version.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}
}
