/*
 * Stand-in for the mail server's Java API: a user's session.
 */
package lotus.domino;

public interface Session extends Base {

	Database getDatabase(String server, String file) throws NotesException;

	Directory getDirectory(String server) throws NotesException;

	String getEffectiveUserName() throws NotesException;

	Name createName(String name) throws NotesException;
}
