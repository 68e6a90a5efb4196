package opensocial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Represents a person in OpenSocial.
 */

public class Person extends SocialDataObject {
	/**
	 * The maps start empty and the name starts empty, so a fresh person always emits displayName,
	 * emails and phoneNumbers.
	 */
	private Map emails = new HashMap();
	private String displayName = new String();
	private String nickName;
	private Map phoneNumbers = new HashMap();
	private Map organizations = new HashMap();
	private String secondaryId;
	
	/**
	 * Creates an empty person object.
	 */
	public Person() {
		type = SocialDataObject.TYPE_PERSON;
	}
	
	/**
	 * Creates person object with properties initialized from the specified {@link Map} object.
	 * @param in A {@link Map} object used to initialized the properties of the
	 * person object.
	 */
	public Person(final Map in) {
		// Only id, name, urls, emails and data are read here. Phone numbers, organizations,
		// nickname and secondary ID keep their defaults. The name goes through setName and is
		// therefore escaped.
		setId((String)in.get(SocialDataObject.FIELD_ID));
		setName((String)in.get(SocialDataObject.FIELD_DISPLAY_NAME));
		setUrls((Collection)in.get(SocialDataObject.FIELD_URLS));
		// A missing emails key sets emails to null, which toMap then omits. The list of type/value
		// entries that toMap writes is read back into the map of types and addresses.
		Object emails = in.get(SocialDataObject.FIELD_EMAILS);
		if (emails instanceof List) {
			final Map map = new HashMap();
			for (final Iterator iterator = ((List)emails).iterator(); iterator.hasNext();) {
				final Map entry = (Map)iterator.next();
				map.put(entry.get(SocialDataObject.FIELD_TYPE), entry.get(SocialDataObject.FIELD_VALUE));
			}
			emails = map;
		}
		setEmails((Map)emails);
		setData(in.get(SocialDataObject.FIELD_DATA));
		type = SocialDataObject.TYPE_PERSON;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map toMap() {
		// Organizations, nickname and secondary ID are never written to the map.
		final Map map = new HashMap();
		if(null != getId()) {
			map.put(SocialDataObject.FIELD_ID, getId());
		}
		if(null != getName()) {
			map.put(SocialDataObject.FIELD_DISPLAY_NAME, displayName);
		}
		if(null != getUrls()) { 
			map.put(SocialDataObject.FIELD_URLS, getUrls());
		}
		if(null != getEmails()) {
			// Emails are emitted as a list of type/value entries, not as the stored map.
			map.put(SocialDataObject.FIELD_EMAILS, getEmailList());
		}
		if(null != getPhoneNumbers()) {
			map.put(SocialDataObject.FIELD_PHONE_NUMBERS, getPhoneNumbers());
		}
		if(null != getData()) {
			map.put(SocialDataObject.FIELD_DATA, getData());
		}
		return map;
	}
	
	/**
	 * @return The e-mail addresses of the person.
	 */
	public Map getEmails() {
		return emails;
	}
	
	private List getEmailList() {
		final List list = new ArrayList();
		for(final Iterator iterator = emails.keySet().iterator(); iterator.hasNext();) {
			final Object type = iterator.next();
			final Map map = new HashMap();
			map.put(SocialDataObject.FIELD_TYPE, type);
			map.put(SocialDataObject.FIELD_VALUE, emails.get(type));
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Specifies the e-mail addresses of the person.
	 * @param value The e-mail addresses of the person as a {@link Map} of the
	 * type of email and the email address in key/value pairs.
	 */
	public void setEmails(final Map value) {
		emails = value;
	}
	
	/**
	 * @return The name of the person.
	 */
	public String getName() {
		return displayName;
	}
	
	/**
	 * Specifies the name of the person.
	 */
	public void setName(final String value) {
		displayName = StringEscapeUtils.escapeJavaScript(value);
	}

	/**
	 * @return The phone numbers of the person.
	 */
	public Map getPhoneNumbers() {
		return phoneNumbers;
	}
	
	/**
	 * Specifies the phone numbers of the person.
	 * @param value The phone numbers of the person as a {@link Map} of the
	 * type of phone number and the phone number as key/value pairs.
	 */
	public void setPhoneNumbers(final Map value) {
		phoneNumbers = value;
	}
	/**
	 * @return The organizational information of the person.
	 */
	public Map getOrganizations() {
		return organizations;
	}
	
	/**
	 * Specifies the organizational information of the person.
	 * @param value The organizational information of the person as a {@link Map}
	 * of the organization and the relation of the person in key/value pairs.
	 */
	public void setOrganizations(final Map value) {
		organizations = value;
	}

	/**
	 * @return The nickname of the person.
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * Specifies the nickname of the person.
	 * @param value The nickname of the person.
	 */
	public void setNickName(final String value) {
		nickName = StringEscapeUtils.escapeJavaScript(value);
	}

	/**
	 * @return The secondary ID of the person.
	 */
	public String getSecondaryId() {
		return secondaryId;
	}

	/**
	 * Specifies the secondary ID of the person.
	 * @param value The secondary ID of the person.
	 */
	public void setSecondaryId(final String value) {
		secondaryId = value;
	}
}
