/*
 * Stand-in for a location of the client (where and how the user connects), from its settings.
 */
package com.ibm.workplace.noteswc.locations;

public class Location {

	private final String name;
	private final boolean current;

	Location(String name, boolean current) {
		this.name = name;
		this.current = current;
	}

	public String getName() {
		return name;
	}

	public boolean isCurrent() {
		return current;
	}
}
