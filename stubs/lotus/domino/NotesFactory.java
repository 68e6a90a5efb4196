/*
 * Stand-in for the mail server's Java API: the factory of sessions, here of an in-memory server
 * whose data is read live from the client stand-in's settings (see client.properties):
 * user=<session's user>, doc|<file>|<view>|<key>|<item>=v1,v2 (local databases) and
 * dir|<server>|<common name>=<internet address> (directories; a server without entries is unknown).
 */
package lotus.domino;

import client.DesktopClient;

import java.util.Arrays;
import java.util.Vector;

public class NotesFactory {

	public static Session createSession() {
		return new Session() {
			public Database getDatabase(String server, String file) {
				return view -> (key, exact) -> {
					String doc = "doc|" + file + '|' + view + '|' + key + '|'; //$NON-NLS-1$
					return known(doc) ? item -> values(doc + item) : null;
				};
			}

			public Directory getDirectory(String server) {
				String dir = "dir|" + server + '|'; //$NON-NLS-1$
				return (view, name, item) -> {
					if (!known(dir)) {
						throw new NotesException("Server not responding: " + server); //$NON-NLS-1$
					}
					return () -> values(dir + common(name));
				};
			}

			public String getEffectiveUserName() {
				return DesktopClient.settings().getProperty("user"); //$NON-NLS-1$
			}

			public Name createName(String name) {
				return () -> common(name);
			}
		};
	}

	private static boolean known(String prefix) {
		return DesktopClient.settings().stringPropertyNames().stream().anyMatch(key -> key.startsWith(prefix));
	}

	/** The values of a setting, none when it is missing. */
	private static Vector values(String key) {
		String value = DesktopClient.settings().getProperty(key);
		return value == null ? new Vector() : new Vector(Arrays.asList(value.split(","))); //$NON-NLS-1$
	}

	/** "CN=Jane Doe/O=Org" and "Jane Doe/Org" give "Jane Doe". */
	private static String common(String name) {
		String first = name.split("/")[0]; //$NON-NLS-1$
		return first.startsWith("CN=") ? first.substring(3) : first; //$NON-NLS-1$
	}
}
