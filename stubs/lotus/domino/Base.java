/*
 * Stand-in for the mail server's Java API: the base of its objects. Recycling frees an object's memory on the server; the in-memory
 * server (NotesFactory) holds none.
 */
package lotus.domino;

public interface Base {

	default void recycle() throws NotesException {
	}
}
