/*
 * Stand-in for the mail server's Java API: the error of a call, e.g. an unreachable server.
 */
package lotus.domino;

public class NotesException extends Exception {

	public NotesException(String text) {
		super(text);
	}
}
