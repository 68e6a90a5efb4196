/*
 * Stand-in for the mail server's Java API: the result of a directory lookup.
 */
package lotus.domino;

import java.util.Vector;

public interface DirectoryNavigator extends Base {

	Vector getFirstItemValue() throws NotesException;
}
