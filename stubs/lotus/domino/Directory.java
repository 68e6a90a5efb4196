/*
 * Stand-in for the mail server's Java API: the directory of a server.
 */
package lotus.domino;

public interface Directory extends Base {

	DirectoryNavigator lookupNames(String view, String name, String item) throws NotesException;
}
