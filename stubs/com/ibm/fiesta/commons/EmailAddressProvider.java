/*
 * Stand-in for the shared commons library's email address provider: a user's primary address.
 */
package com.ibm.fiesta.commons;

import lotus.domino.NotesException;
import lotus.domino.Session;

public interface EmailAddressProvider {

	/** The primary internet address of the named user (null: the session's user), or null. */
	String getPrimaryEmailAddress(Session session, String userName) throws NotesException;
}
