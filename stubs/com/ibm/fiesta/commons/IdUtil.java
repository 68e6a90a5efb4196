/*
 * Stand-in for the shared commons library's id mapping: the OpenSocial id of a user is their
 * internet address, found for a name by the email address provider that the injector sets.
 */
package com.ibm.fiesta.commons;

import com.google.inject.Inject;

import lotus.domino.Base;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

public class IdUtil {

	@Inject
	private static EmailAddressProvider provider;

	/**
	 * An address is its own id; a name gives the primary address of that user.
	 *
	 * @throws IllegalArgumentException when no id can be made
	 */
	public static String getShindigId(String user) {
		if (user != null && isAddress(user)) {
			return user;
		}
		String id = null;
		if (user != null && provider != null) {
			Session session = NotesFactory.createSession();
			try {
				id = provider.getPrimaryEmailAddress(session, user);
			} catch (NotesException e) {
				// the user stays without an id
			} finally {
				NotesJarUtils.release(new Base[] {session});
			}
		}
		if (id == null) {
			throw new IllegalArgumentException("No id for user: " + user); //$NON-NLS-1$
		}
		return id;
	}

	static boolean isAddress(String value) {
		return value.matches("[^@\\s/]+@[^@\\s/]+"); //$NON-NLS-1$
	}
}
