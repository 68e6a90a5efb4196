/*
 * Stand-in for the mail server's Java API: a document.
 */
package lotus.domino;

import java.util.Vector;

public interface Document extends Base {

	Vector getItemValue(String name) throws NotesException;
}
