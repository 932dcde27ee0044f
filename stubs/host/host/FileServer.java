/*
 * Stand-in for the servers the app fetches from, which can't be had here: the recitation server
 * (HTTP) and the document links of the database download (HTTPS, with the certificate that the
 * build makes in target/stub.p12). It serves a folder's files under the same paths; a link's id
 * parameter names a file at the folder's top. Runs point the servers' host names at this machine
 * (stubs/host/hosts).
 */
package host;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FileServer {

	private static final Pattern ID = Pattern.compile("(?:^|&)id=([^&]+)");

	/**
	 * False makes every answer go without a content length.
	 */
	public static volatile boolean withLength = true;

	private final HttpServer http;
	private final HttpsServer https;

	public FileServer(final File folder) throws Exception {
		HttpHandler files = exchange -> {
			String query = exchange.getRequestURI().getQuery();
			Matcher id = ID.matcher(query == null ? "" : query);
			File file = new File(folder, id.find() ? id.group(1) : exchange.getRequestURI().getPath());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, withLength ? body.length : 0);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		};
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		http.createContext("/", files);
		http.start();

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("target/stub.p12")) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", files);
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/**
	 * Serves the folder given as the first argument until the process ends.
	 */
	public static void main(String[] args) throws Exception {
		new FileServer(new File(args[0]));
	}
}
