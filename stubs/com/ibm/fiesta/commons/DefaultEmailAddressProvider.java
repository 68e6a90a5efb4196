/*
 * Stand-in for the shared commons library's default email address provider: the user's internet
 * address in the local directory.
 */
package com.ibm.fiesta.commons;

import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Directory;
import lotus.domino.DirectoryNavigator;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class DefaultEmailAddressProvider implements EmailAddressProvider {

	@Override
	public String getPrimaryEmailAddress(Session session, String userName) throws NotesException {
		Directory directory = null;
		DirectoryNavigator navigator = null;
		try {
			directory = session.getDirectory(""); //$NON-NLS-1$
			navigator = directory.lookupNames("$Users", //$NON-NLS-1$
					userName != null ? userName : session.getEffectiveUserName(), "internetaddress"); //$NON-NLS-1$
			return checkEmailAddress(navigator.getFirstItemValue());
		} finally {
			NotesJarUtils.release(new Base[] {navigator, directory});
		}
	}

	/** The first value when it is an internet address, else null. */
	protected String checkEmailAddress(Vector values) {
		Object first = values == null || values.isEmpty() ? null : values.firstElement();
		return first instanceof String && IdUtil.isAddress((String) first) ? (String) first : null;
	}
}
