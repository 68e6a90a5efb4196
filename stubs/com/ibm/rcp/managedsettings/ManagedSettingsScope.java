/*
 * Stand-in for the client's managed settings scope. A node holds the settings file's entries
 * "<node name>.<key>" (see client.DesktopClient), read afresh for each node asked for.
 */
package com.ibm.rcp.managedsettings;

import client.DesktopClient;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class ManagedSettingsScope {

	public IEclipsePreferences getNode(String name) {
		return DesktopClient.preferences(name + '.');
	}
}
