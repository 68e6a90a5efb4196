/*
 * Stand-in for the mail server's Java API: a user name.
 */
package lotus.domino;

public interface Name extends Base {

	String getCommon() throws NotesException;
}
