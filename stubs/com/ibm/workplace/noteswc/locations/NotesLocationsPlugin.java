/*
 * Stand-in for the client's locations plug-in: the locations are read live from the client
 * stand-in's settings "locations=<name>,<name>" and "location.current=<name>".
 */
package com.ibm.workplace.noteswc.locations;

import client.DesktopClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class NotesLocationsPlugin {

	/** The client's locations, null when it has none. */
	public static List<Location> getLocations() {
		Properties settings = DesktopClient.settings();
		String names = settings.getProperty("locations"); //$NON-NLS-1$
		if (names == null) {
			return null;
		}
		List<Location> locations = new ArrayList<Location>();
		for (String name : names.split(",")) { //$NON-NLS-1$
			locations.add(new Location(name, name.equals(settings.getProperty("location.current")))); //$NON-NLS-1$
		}
		return locations;
	}
}
