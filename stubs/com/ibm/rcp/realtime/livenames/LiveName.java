/*
 * Stand-in for the client's live name: a person shown with presence, and their contact id.
 */
package com.ibm.rcp.realtime.livenames;

public class LiveName {

	private final String displayName;
	private final String contactId;

	public LiveName(String displayName, String contactId) {
		this.displayName = displayName;
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getContactId() {
		return contactId;
	}
}
