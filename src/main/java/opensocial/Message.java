package opensocial;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 *  This class represents a message in OpenSocial.
 */
public class Message extends SocialDataObject {
	
	
	private String appURL;
	private String inReplyTo;
	private Collection recipients;
	private Collection replies;
	private String senderId;
	private String status;
	private String timeSent;
	private String title;
	private String updated;
	
	/**
	 * Creates an empty message object.
	 */
	public Message() {
		type = SocialDataObject.TYPE_MESSAGE;
	}
	
	/**
	 * Creates a Message object with properties initialized from the specified {@link Map} object.
	 * @param in A {@link Map} object used to initialized the properties of the
	 * Message object.
	 */
	public Message(final Map in) {
		// Values are copied as given; unlike in the setters, nothing here is JavaScript-escaped. A
		// missing key leaves its field null, and a value of the wrong type throws
		// ClassCastException.
		appURL = (String)in.get(SocialDataObject.FIELD_APP_URL);
		// This may store null, replacing the non-null default id.
		setId((String)in.get(SocialDataObject.FIELD_ID));
		inReplyTo = (String)in.get(SocialDataObject.FIELD_IN_REPLY_TO);
		recipients = (Collection)in.get(SocialDataObject.FIELD_RECIPIENTS);
		replies = (Collection)in.get(SocialDataObject.FIELD_REPLIES);
		senderId = (String)in.get(SocialDataObject.FIELD_SENDER_ID);
		status = (String)in.get(SocialDataObject.FIELD_STATUS);
		timeSent = (String)in.get(SocialDataObject.FIELD_TIME_SENT);
		title = (String)in.get(SocialDataObject.FIELD_TITLE);
		updated = (String)in.get(SocialDataObject.FIELD_UPDATED);
		setUrls((Collection)in.get(SocialDataObject.FIELD_URLS));
		// Only the nested value under "data" becomes the data, unlike File, which keeps the whole
		// map.
		setData(in.get(SocialDataObject.FIELD_DATA));
		type = SocialDataObject.TYPE_MESSAGE;
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public Map toMap() {
		// Null fields are left out. The keys match those the Map constructor reads, so this output
		// can be passed back into that constructor.
		final Map map = new HashMap();
		if(null != appURL) {
			map.put(SocialDataObject.FIELD_APP_URL, appURL);
		}
		if(null != getId()) {
			map.put(SocialDataObject.FIELD_ID, getId());
		}
		if(null != inReplyTo) { 
			map.put(SocialDataObject.FIELD_IN_REPLY_TO, inReplyTo);
		}
		if(null != recipients) {
			map.put(SocialDataObject.FIELD_RECIPIENTS, recipients);
		}
		if(null != replies) {
			map.put(SocialDataObject.FIELD_REPLIES, replies);
		}
		if(null != senderId) {
			map.put(SocialDataObject.FIELD_SENDER_ID, senderId);
		}
		if(null != status) {
			map.put(SocialDataObject.FIELD_STATUS, status);
		}
		if(null != timeSent) {
			map.put(SocialDataObject.FIELD_TIME_SENT, timeSent);
		}
		if(null != title) {
			map.put(SocialDataObject.FIELD_TITLE, title);
		}
		if(null != updated) {
			map.put(SocialDataObject.FIELD_UPDATED, updated);
		}
		if(null != getUrls()) {
			map.put(SocialDataObject.FIELD_URLS, getUrls());
		}
		if(null != getData()) {
			map.put(SocialDataObject.FIELD_DATA, getData());
		}
		return map;
	}
	
	/**
	 * @return The URL of the application.
	 */
	public String getAppUrl() {
		return appURL;
	}
	/**
	 * Specifies the URL of the application.
	 * @param value The URL of the application.
	 */
	public void setAppUrl(final String value) {
		// Setters escape for JavaScript string literals, so It's becomes It\'s and null stays
		// null. Getters return the escaped form, so passing a getter result back into a setter
		// escapes it twice.
		appURL = StringEscapeUtils.escapeJavaScript(value);
	}
	/**
	 * @return The ID of the message to which this message is responding.
	 */
	public String getInReplyTo() {
		return inReplyTo;
	}
	/**
	 * Specifies the ID of the message to which this message is responding.	
	 * @param value The ID of the message to which this message is responding.
	 */
	public void setInReplyTo(final String value) {
		inReplyTo = StringEscapeUtils.escapeJavaScript(value);
	}
	/**
	 * @return The IDs of the people who were sent the message as a {@link Collection} of ID strings.
	 */
	public Collection getRecipients() {
		return recipients;
	}
	/**
	 * Specifies the IDs of the people who were sent the message.
	 * @param value The IDs of the people who were sent the message as a {@link Collection} of ID strings.
	 */
	public void setRecipients(final Collection value) {
		// Recipients, replies and the sender ID are stored without escaping.
		recipients = value;
	}
	/**
	 * @return The IDs of replies to the message as a {@link Collection} of ID strings.
	 */
	public Collection getReplies() {
		return replies;
	}
	/**
	 * Specifies the IDs of replies to the message.
	 * @param value The IDs of replies to the message as a {@link Collection} of ID strings.
	 */
	public void setReplies(final Collection value) {
		replies = value;
	}
	/**
	 * @return The ID of the sender
	 */
	public String getSenderId() {
		return senderId;
	}
	/**
	 * Specifies the ID of the sender.
	 * @param value The ID of the sender.
	 */
	public void setSenderId(final String value) {
		senderId = value;
	}
	/**
	 * @return The status of the message.
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * Specifies the status of the message.
	 * @param value The status of the message.
	 */
	public void setStatus(final String value) {
		status = StringEscapeUtils.escapeJavaScript(value);
	}
	/**
	 * @return The time that the message was sent.
	 */
	public String getTimeSent() {
		return timeSent;
	}
	/**
	 * Specifies the time that the message was sent.
	 * @param value The time that the message was sent.
	 */
	public void setTimeSent(final String value) {
		timeSent = StringEscapeUtils.escapeJavaScript(value);
	}
	/**
	 * @return The title of the message.
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * Sets the title of the message.
	 * @param value The title of the message.
	 */
	public void setTitle(final String value) {
		title = StringEscapeUtils.escapeJavaScript(value);
	}
	/**
	 * @return The time that the message was last updated.
	 */
	public String getUpdated() {
		return updated;
	}
	/**
	 * Specifies the time that the message was last updated.
	 * @param value The time that the message was last updated.
	 */
	public void setUpdated(final String value) {
		updated = StringEscapeUtils.escapeJavaScript(value);
	}
}
