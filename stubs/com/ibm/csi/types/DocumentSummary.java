/*
 * Stand-in for the client's summary of a document (e.g. a memo or a contact): its key, state,
 * URLs and fields. The client stand-in gives the fields as the summary's property source.
 */
package com.ibm.csi.types;

import java.util.Date;
import java.util.Map;

public class DocumentSummary {

	private final Key key;
	private final boolean unread;
	private final String url;
	private final String dbUrl;
	private final String runtimeUrl;
	private final Date displayStartDate;
	private final Map<String, String> fields;

	public DocumentSummary(String uniqueId, boolean unread, String url, String dbUrl, String runtimeUrl,
			Date displayStartDate, Map<String, String> fields) {
		this.key = uniqueId == null ? null : new Key(uniqueId);
		this.unread = unread;
		this.url = url;
		this.dbUrl = dbUrl;
		this.runtimeUrl = runtimeUrl;
		this.displayStartDate = displayStartDate;
		this.fields = fields;
	}

	public Key getDocumentKey() {
		return key;
	}

	public boolean isUnread() {
		return unread;
	}

	public String getUrl() {
		return url;
	}

	public String getDBUrl() {
		return dbUrl;
	}

	public String getRuntimeUrl() {
		return runtimeUrl;
	}

	public Date getDisplayStartDate() {
		return displayStartDate;
	}

	public Map<String, String> getFields() {
		return fields;
	}

	/** The key of a document. */
	public static class Key {

		private final String uniqueId;

		Key(String uniqueId) {
			this.uniqueId = uniqueId;
		}

		public String getUniqueId() {
			return uniqueId;
		}
	}
}
