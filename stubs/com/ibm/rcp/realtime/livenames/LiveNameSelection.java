/*
 * Stand-in for the client's selection of a live name.
 */
package com.ibm.rcp.realtime.livenames;

public class LiveNameSelection {

	private final LiveName liveName;

	public LiveNameSelection(LiveName liveName) {
		this.liveName = liveName;
	}

	public LiveName getLiveName() {
		return liveName;
	}
}
