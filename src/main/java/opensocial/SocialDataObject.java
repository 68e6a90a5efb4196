package opensocial;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.json.JSONArray;

/**
 * Use this class with {@link org.apache.commons.json} to facilitate the encoding of OpenSocial data objects into JSON.
 */
public abstract class SocialDataObject {
	
	protected static final String TYPE_FILE = "file"; //$NON-NLS-1$
	protected static final String TYPE_PERSON = "person"; //$NON-NLS-1$
	protected static final String TYPE_MESSAGE = "message"; //$NON-NLS-1$
	protected static final String TYPE_TEXT = "text"; //$NON-NLS-1$
	
	/**
	 * These keys are shared by the Map constructors and toMap, so changing one changes both what
	 * is read and what is written.
	 */
	protected static final String FIELD_APP_URL = "appURL"; //$NON-NLS-1$
	protected static final String FIELD_ID = "id"; //$NON-NLS-1$
	protected static final String FIELD_IN_REPLY_TO = "inReplyTo"; //$NON-NLS-1$
	protected static final String FIELD_RECIPIENTS = "recipients"; //$NON-NLS-1$
	protected static final String FIELD_REPLIES = "replies"; //$NON-NLS-1$
	protected static final String FIELD_SENDER_ID = "senderId"; //$NON-NLS-1$
	protected static final String FIELD_STATUS = "status"; //$NON-NLS-1$
	protected static final String FIELD_TIME_SENT = "timeSent"; //$NON-NLS-1$
	protected static final String FIELD_TITLE = "title"; //$NON-NLS-1$
	protected static final String FIELD_UPDATED = "updated"; //$NON-NLS-1$
	protected static final String FIELD_URLS = "urls"; //$NON-NLS-1$
	protected static final String FIELD_DATA = "data"; //$NON-NLS-1$
	protected static final String FIELD_DISPLAY_NAME = "displayName"; //$NON-NLS-1$
	protected static final String FIELD_EMAILS = "emails"; //$NON-NLS-1$
	protected static final String FIELD_PHONE_NUMBERS = "phoneNumbers"; //$NON-NLS-1$
	protected static final String FIELD_TEXT = "text"; //$NON-NLS-1$
	protected static final String FIELD_TYPE = "type"; //$NON-NLS-1$
	protected static final String FIELD_VALUE = "value"; //$NON-NLS-1$
	
	/**
	 * The id starts non-null, so toMap includes it unless it was later set to null.
	 */
	private String id = new String();
	private Object data;
	private Collection urls;
	/**
	 * Each subclass constructor sets this, but no toMap implementation writes it.
	 */
	protected String type;
	
	
	/**
	 * Return a 	{@link Map} object representing this data object.
	 * @return {@link Map} object representing this data object.
	 */
	public abstract Map toMap();
	
	/**
	 * @return The type of Data Object
	 */
	public String getType() {
		return type;
	}

	
	/**
	 * @return The data object for the instance of the object.
	 */
	public Object getData() {
		return data;
	}

	/**
	 * Sets the data object for the instance of the object.
	 * @param object The data object for the instance of the object.
	 */
	public void setData(final Object object) {
		this.data = object;
	}

	/**
	 * @return The ID of the data object.
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Specifies the ID of the data object.
	 * @param id The ID of the data object.
	 */
	public void setId(final String id) {
		this.id = id;
	}
	
	/**
	 * @return A collection of URLs that represent the instance of the data object.
	 */
	public Collection getUrls() {
		return urls;
	}
	
	/**
	 * @param values A collection of URLs that represent the instance of the data object.
	 */
	public void setUrls(final Collection values) {
		urls = values;
	}

	/**
	 * Formats the instance of the data object as a JSON string.
	 * @return The data object as a JSON string.
	 */
	public String toJSON() {
		// The map is wrapped in a one-element JSON array, so the result has the form [{...}]
		// rather than a bare object.
		final Map map = this.toMap();
		final JSONArray array = new JSONArray();
		array.add(map);
		return array.toString();
	}
}
