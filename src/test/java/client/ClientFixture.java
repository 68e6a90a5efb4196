package client;

import com.ibm.fiesta.notes.FiestaConstants;

import java.io.File;
import java.net.ServerSocket;

/** One started client for all tests of the JVM. */
public class ClientFixture {

	public static final File SETTINGS = new File("src/test/resources/client-test.properties");
	private static boolean booted;
	private static String base;

	public static synchronized void boot() throws Exception {
		if (!booted) {
			DesktopClient.boot(SETTINGS);
			booted = true;
		}
	}

	public static synchronized String start() throws Exception {
		if (base == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			DesktopClient.start(port, SETTINGS);
			booted = true;
			base = "http://localhost:" + port + FiestaConstants.getContextRoot();
		}
		return base;
	}
}
