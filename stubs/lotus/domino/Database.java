/*
 * Stand-in for the mail server's Java API: a database.
 */
package lotus.domino;

public interface Database extends Base {

	View getView(String name) throws NotesException;
}
