package com.ibm.fiesta.notes.security;

import com.ibm.fiesta.commons.DefaultEmailAddressProvider;
import com.ibm.fiesta.commons.NotesJarUtils;
import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.workplace.noteswc.locations.Location;
import com.ibm.workplace.noteswc.locations.NotesLocationsPlugin;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.Directory;
import lotus.domino.DirectoryNavigator;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;

/**
 * Email address provider that is able to get the email address from the
 * Notes environment.
 */
public class NotesEmailAddressProvider extends DefaultEmailAddressProvider {

	private final static Logger LOGGER = FiestaPlugin.getLogger();
	private final static String CLAZZ = NotesEmailAddressProvider.class
			.getName(); //$NON-NLS-1$

	private final static String NAMES_DATABASE = "names.nsf"; //$NON-NLS-1$
	private final static String LOCATIONS_VIEW = "Locations"; //$NON-NLS-1$
	private final static String EMAIL_DOC_FIELD = "ImailAddress"; //$NON-NLS-1$

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPrimaryEmailAddress(final Session session, String userName)
			throws NotesException {

		// A distinguished name is reduced to its common name before any lookup, so every source
		// below is queried with the same form of the name.
		if (userName != null) {
			userName = cleanupUserName(userName, session);
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLAZZ, "getPrimaryEmailAddress");//$NON-NLS-1$
		}

		String email = null;
		// With no user name the current user is resolved: current location first, then the remote
		// server, then the default provider. A named user never consults the location and tries
		// the default provider first, then the remote server.
		if (userName == null) {
			// Check the currently selected Notes Location
			email = fromCurrentLocation(session);
		}

		if (email == null) {
			if ((userName == null) && LOGGER.isLoggable(Level.INFO)) {
				LOGGER.logp(Level.INFO, CLAZZ, "getPrimaryEmailAddress", //$NON-NLS-1$
						"Email address not found in the current location."); //$NON-NLS-1$
			}

			// Try the remote server for the current user, or the default
			// provider for a given user
			try {
				// A NotesException from this first attempt is swallowed so the next source still
				// runs. One thrown by the last source reaches the caller.
				email = (userName == null) ? fromRemoteServer(session, null)
						: super.getPrimaryEmailAddress(session, userName);
			} catch (final NotesException e) {
				// The lookup failed, fall through to the other source
			}

			if (email == null) {

				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.logp(Level.INFO, CLAZZ, "getPrimaryEmailAddress", //$NON-NLS-1$
							"Email address not found in the remote server."); //$NON-NLS-1$
				}
				// Try the remaining source
				email = (userName == null) ? super.getPrimaryEmailAddress(
						session, null) : fromRemoteServer(session, userName);
			}
		}

		return email;
	}

	/**
	 * Extract the email address from the current location
	 * 
	 * @param session
	 *            The session
	 * @return The SMTP email address or null if not found
	 * @throws NotesException
	 */
	private String fromCurrentLocation(final Session session)
			throws NotesException {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLAZZ, "fromCurrentLocation");//$NON-NLS-1$
		}
		// A missing location list, no current location or no matching location document all yield
		// null rather than an error.
		final List locations = NotesLocationsPlugin.getLocations();
		if (locations != null) {
			Location currentLocation = null;
			for (final Iterator iterator = locations.iterator(); iterator
					.hasNext();) {
				final Location location = (Location) iterator.next();
				if (location.isCurrent()) {
					currentLocation = location;

					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.logp(Level.INFO, CLAZZ,
								"fromCurrentLocation", //$NON-NLS-1$
								"Using current location: " + //$NON-NLS-1$
										currentLocation.getName());

					}

					// The first location flagged as current wins.
					break;
				}
			}
			if (currentLocation != null) {
				Database namesDatabase = null;
				View locationsView = null;
				Document locationDoc = null;
				try {
					namesDatabase = session.getDatabase("", NAMES_DATABASE); //$NON-NLS-1$
					locationsView = namesDatabase.getView(LOCATIONS_VIEW);
					// The lookup matches the location name exactly.
					locationDoc = locationsView.getDocumentByKey(
							currentLocation.getName(), true);
					if (locationDoc == null) {
						return null;
					}
					return checkEmailAddress(locationDoc
							.getItemValue(EMAIL_DOC_FIELD));
				} finally {
					// Released in reverse order of acquisition on every exit path, including the
					// early null return.
					NotesJarUtils.release(new Base[] { locationDoc,
							locationsView, namesDatabase });
				}
			}
		}
		return null;
	}

	private String fromRemoteServer(final Session session,
			final String userName) throws NotesException {

		String cleanedUserName = userName;
		if (cleanedUserName != null) {
			cleanedUserName = cleanupUserName(userName, session);
		}

		// Falls back to the empty default when the preference is unset.
		final String remoteServer = PolicyUtil.getAdminPreferences().get(
				"toolboxCatalogServer", ""); //$NON-NLS-1$ //$NON-NLS-2$
		Directory directory = null;
		DirectoryNavigator navigator = null;
		try {
			try {
				directory = session.getDirectory(remoteServer);
			} catch (final NotesException e) {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.logp(Level.FINE, CLAZZ, "fromRemoteServer",//$NON-NLS-1$
							"Consuming exception accessing remote server.", e); //$NON-NLS-1$
				}
			}
			if (directory == null) {
				return null;
			}

			// Look up the internet address of the user in the $Users view
			navigator = directory
					.lookupNames(
							"$Users", //$NON-NLS-1$
							userName != null ? cleanedUserName : session.getEffectiveUserName(),
							"internetaddress"); //$NON-NLS-1$
			// Only the first value of the internetaddress item is used. For the current user, the
			// session's effective user name is the lookup key.
			return checkEmailAddress(navigator
					.getFirstItemValue());
		} finally {
			// The navigator is released before the directory that produced it.
			NotesJarUtils
					.release(new Base[] { navigator, directory });
		}
	}

	/**
	 * Get the common name of the user if a distinguished name is given
	 * @param userName The user name
	 * @param session The session
	 * @return The common name, or the given name if it cannot be obtained
	 */
	private String cleanupUserName(final String userName, final Session session) {
		// Only names containing "CN=" are treated as distinguished; for example, "CN=User
		// One/O=Org" becomes "User One". If parsing fails, the input comes back unchanged, so a
		// non-null name always gives a non-null result.
		if (userName.contains("CN=")) { //$NON-NLS-1$
			//Get just the common name
			try {
				return session.createName(userName).getCommon();
			} catch (NotesException e) {
				// This was a failed attempt to obtain the common name
				return userName;
			}
		}
		return userName;
	}
}
