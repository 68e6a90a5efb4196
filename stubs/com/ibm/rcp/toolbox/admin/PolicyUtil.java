/*
 * Stand-in for the client's administrator policy preferences: one node filled from the settings
 * file's "admin.<key>" entries. A put on it notifies its preference change listeners, as a policy
 * change in the client does.
 */
package com.ibm.rcp.toolbox.admin;

import client.DesktopClient;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class PolicyUtil {

	private static IEclipsePreferences admin;

	public static synchronized IEclipsePreferences getAdminPreferences() {
		if (admin == null) {
			admin = DesktopClient.preferences("admin."); //$NON-NLS-1$
		}
		return admin;
	}
}
