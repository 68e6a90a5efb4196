/*
 * Keeps one desktop client per JVM for the tests. boot only initialises the client from the test
 * settings file, while start also launches its web server on a free port and remembers the gadget
 * server's base URL. Both methods are synchronized and guarded by static fields, so repeated calls
 * from any test class reuse what is already set up. injector reaches into the running web
 * application for Guice's injector, fetch makes plain HTTP calls and reports status and body, and
 * files serves the test resources from a second server built on the JDK.
 */
package client;

import com.google.inject.Injector;
import com.ibm.fiesta.notes.FiestaConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.apache.shindig.common.servlet.GuiceServletContextListener;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/** One started client for all tests of the JVM. */
public class ClientFixture {

	public static final File SETTINGS = new File("src/test/resources/client-test.properties");
	private static boolean booted;
	private static String base;
	private static Server server;
	private static String files;

	public static synchronized void boot() throws Exception {
		if (!booted) {
			DesktopClient.boot(SETTINGS);
			booted = true;
		}
	}

	public static synchronized String start() throws Exception {
		if (base == null) {
			int port;
			// Binding port 0 lets the system choose a free port; the socket is closed so that the
			// client can bind that port.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			server = DesktopClient.start(port, SETTINGS);
			// Starting also counts as booting, so a later boot call does not boot again.
			booted = true;
			base = "http://localhost:" + port + FiestaConstants.getContextRoot();
		}
		return base;
	}

	/** The gadget server's injector (started if need be). */
	public static Injector injector() throws Exception {
		start();
		// Shindig's Guice listener stores its injector as a servlet-context attribute. The cast
		// expects the server's handler to be the web app context that DesktopClient.start created.
		return (Injector) ((WebAppContext) server.getHandler()).getServletContext().getAttribute(GuiceServletContextListener.INJECTOR_ATTRIBUTE);
	}

	/** The status code and body of a GET, or of a POST of the JSON when it is given. */
	public static String fetch(String url, String json) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		if (json != null) {
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/json");
			// Writing a body before the response code is requested makes HttpURLConnection send a
			// POST.
			http.getOutputStream().write(json.getBytes("UTF-8"));
		}
		// For codes of 400 and above the body is in the error stream, which may be null; an empty
		// body is then reported, for example as "404 ".
		try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
			return http.getResponseCode() + " " + (in == null ? "" : IOUtils.toString(in, "UTF-8"));
		}
	}

	/** Base URL of a server on this machine for the files under src/test/resources (404 for others). */
	public static synchronized String files() throws IOException {
		if (files == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", exchange -> {
				// The request path is resolved under src/test/resources, relative to the working
				// directory.
				File file = new File("src/test/resources", exchange.getRequestURI().getPath());
				// Missing files and directories get a 404 with no body. A length of -1 tells the
				// JDK server that no body follows, so an existing empty file gets a 200 with no
				// body.
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			http.start();
			files = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		}
		return files;
	}
}
