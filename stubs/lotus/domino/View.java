/*
 * Stand-in for the mail server's Java API: a view of a database.
 */
package lotus.domino;

public interface View extends Base {

	Document getDocumentByKey(Object key, boolean exact) throws NotesException;
}
