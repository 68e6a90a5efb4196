/*
 * Adapts Notes document summaries and text selections into opensocial objects. A text selection
 * with non-null text becomes a Text when Text is requested. For a DocumentSummary,
 * getObjectFromDocumentSummary inspects the property names exposed by its IPropertySource to
 * choose an empty Message or Person. processMessage or processContact then fills that object from
 * the summary and its property values, and a JSONObject request converts the result's map to JSON
 * with an added "type" attribute. Anything that cannot be classified, and any exception, yields
 * null.
 */
package com.ibm.fiesta.notes.adapters;

import com.google.common.base.Strings;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.fiesta.commons.IdUtil;
import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.opensocial.Text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opensocial.Message;
import opensocial.Person;
import opensocial.SocialDataObject;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Provide contact or Message details from properties of a notes document summary.
 * 
 * The adapter factory will allow a DocumentSummary to be converted into Message or Person (contact).
 */
public class NotesDocumentSummaryFactory implements IAdapterFactory {

	private static Logger logger = FiestaPlugin.getLogger();
	
	private static final String CLASS_NAME = NotesDocumentSummaryFactory.class.getName();	
	
	//JSON type fields
	private static final String TYPE_PERSON = "opensocial.Person";
	private static final String TYPE_MESSAGE = "opensocial.Message";
	private static final String TYPE_TEXT = "opensocial.Text";
	private static final String ATT_TYPE = "type";
	private static final String ATT_TEXT = "text";
	
	private static final String FIELD_WHO = "Who";
	private static final String FIELD_SUBJECT = "Subject";
	private static final String FIELD_DATE = "Date";
	private static final String FIELD_EMAIL = "E-Mail";
	private static final String FIELD_EMAIL2 = "E-mail";
	private static final String FIELD_NAME = "Name";
	private static final String FIELD_PHONE = "Phone";
	private static final String FIELD_READ = "read";
	private static final String FIELD_UNREAD = "unread";
	private static final String FIELD_DEFAULT = "default";
	
	
	
	private static NotesDocumentSummaryFactory _INSTANCE;
	
	/**
	 * Lazily creates one shared instance under the class lock.
	 */
	public static synchronized NotesDocumentSummaryFactory getInstance() {
		if (_INSTANCE == null) {
			_INSTANCE = new NotesDocumentSummaryFactory();
		}
		return _INSTANCE;
	}
	
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		try {
	
	
	        if(adaptableObject instanceof ITextSelection) {
	        	ITextSelection selection = (ITextSelection) adaptableObject;
	        	String text = selection.getText();
	        	// A text selection with null text, or one asked for another type, continues to the
	        	// summary check below.
	        	if (adapterType.equals(Text.class) && text != null) {
	        		Text txt = new Text();
	        		txt.setText(text);
	        		return txt;
	        	}
	        	
	        } 	            

			if (!(adaptableObject instanceof DocumentSummary)) {
				return null;
			}
			
			DocumentSummary docSummary = (DocumentSummary)adaptableObject;
			
			//Process Message object if requested
			if (adapterType.equals(Message.class) || adapterType.equals(JSONObject.class)) {
				SocialDataObject sdo = getObjectFromDocumentSummary(docSummary);
				if (sdo instanceof Message) {
					Message msg = processMessage((Message)sdo, docSummary);
					
					if (adapterType == Message.class) {
						return msg;
					}
					if (adapterType == JSONObject.class) {
						JSONObject jsonObj = new JSONObject(msg.toMap());
						try {

							jsonObj.put(ATT_TYPE, TYPE_MESSAGE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return jsonObj;
					}
				}

			}
			
			//Process Person object if requested
			if (adapterType.equals(Person.class) || adapterType.equals(JSONObject.class)) {
				SocialDataObject sdo = getObjectFromDocumentSummary(docSummary);
				if (sdo instanceof Person) {
					Person person = processContact((Person)sdo, docSummary);
					
					if (adapterType == Person.class) {
						return person;
					}
					if (adapterType == JSONObject.class) {
						JSONObject jsonObj = new JSONObject(person.toMap());
						try {

							jsonObj.put(ATT_TYPE, TYPE_PERSON);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return jsonObj;
					}
				}

			}
			return null;
		}
		catch (Exception e) {
			// Exceptions, including one caused by a null property source inside processContact,
			// are logged at FINEST and become null.
			logger.logp(Level.FINEST, CLASS_NAME, "getAdapter", "Unable to get opensocial document adapter" +e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Returns a string with the time
	 */
	private String formatTime(Date date) {
		// Formats local time to the second with a numeric zone offset such as +0100; the result
		// becomes the message's sent time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		return sdf.format(date);
	}		

	@Override
	public Class[] getAdapterList() {
		return new Class[]{Message.class, Person.class, JSONObject.class, Text.class};
	}

	private Message processMessage(Message msg, DocumentSummary docSummary){
		
			if (docSummary.getDocumentKey() != null) {
				// A unique id of the form "prefix:id" is reduced to the part after the colon.
				String entryId = docSummary.getDocumentKey().getUniqueId();
				String [] ids = entryId.split(":");
				// For example, "abc:123" becomes "123". A value with no colon, or with more than
				// one colon, is kept whole.
				if (ids.length == 2)
					entryId=ids[1];
				msg.setId(entryId);
			}	
			
			// Set the status, applicable values are "unread" and "read".
			msg.setStatus(docSummary.isUnread() ? FIELD_UNREAD : FIELD_READ);
			
			// Set the URLs.
			ArrayList urlsList = new ArrayList();
			// The list holds three entries in this order: document URL, database URL, runtime URL.
			// Null values are added as they are.
			urlsList.add(docSummary.getUrl());
			urlsList.add(docSummary.getDBUrl());
			urlsList.add(docSummary.getRuntimeUrl());
			msg.setUrls(urlsList);

			// Set the sender.
			// get the list of properties.  For Notes documents, these are the fields in the document 
			IPropertySource propertySource = (IPropertySource)Platform.getAdapterManager().getAdapter(docSummary, IPropertySource.class);
			IPropertyDescriptor[] propDescriptors = propertySource.getPropertyDescriptors();

			Map<String,String> entries = new HashMap<String, String>();
	    	if (propDescriptors != null) {
				for (IPropertyDescriptor idDescriptor: propDescriptors) {
					
	    			if (idDescriptor.getId().toString().equals(FIELD_WHO)){
	    				try {
	    					// The Who value is converted to an id. A conversion failure is logged
	    					// at FINEST, leaves the sender unset, and lets the loop continue.
	    					msg.setSenderId(IdUtil.getShindigId(
	    							(String) propertySource.getPropertyValue(idDescriptor.getId()
	    							)));
	    				}
	    				catch (Exception e) {
	    					logger.logp(Level.FINEST, CLASS_NAME, "processMessage", e.getMessage(), e);
	    				}
	    			}

	    			// Set the message subject.
					if (idDescriptor.getId().toString().equals(FIELD_SUBJECT)){
						msg.setTitle((String) propertySource.getPropertyValue(idDescriptor.getId()));
					}
					
					if (idDescriptor.getId().toString().equals(FIELD_DATE)){
						msg.setTimeSent((String) propertySource.getPropertyValue(idDescriptor.getId()));
					}
					
					entries.put(idDescriptor.getId().toString(), (String)propertySource.getPropertyValue(idDescriptor.getId()));
				}
	    	}
	    	// The display start date, when present, overrides the Date field
	    	if (docSummary.getDisplayStartDate() != null) {
	    		msg.setTimeSent(formatTime(docSummary.getDisplayStartDate()));
	    	}
	    	
	    	return msg; 
	}
	
	
	private Person processContact(Person person, DocumentSummary docSummary) {
		IPropertySource propertySource = (IPropertySource)Platform.getAdapterManager().getAdapter(docSummary, IPropertySource.class);
		// Here properties are read by name rather than by iterating the descriptors.
		person.setName((String)propertySource.getPropertyValue(FIELD_NAME)); 
		String phone = (String)propertySource.getPropertyValue(FIELD_PHONE);
		if (phone != null) {
			HashMap<String, String> phones = new HashMap<String, String>();
			// A value such as "work: 1234" is stored under key "work" with value "1234". A value
			// without ": " is stored whole under "default".
			String[] split = phone.split(": ");
			if (split.length > 1) {
				phones.put(split[0], split[1]);
			}
			else {
				phones.put(FIELD_DEFAULT, phone);
			}
			person.setPhoneNumbers(phones);
		}
		// "E-Mail" is tried first, then "E-mail" when the first is null or empty.
		String email = (String)propertySource.getPropertyValue(FIELD_EMAIL);
		if (Strings.isNullOrEmpty(email)) {
			email = (String)propertySource.getPropertyValue(FIELD_EMAIL2);
		}
		
		if (!Strings.isNullOrEmpty(email)) {
			HashMap<String, String> emails = new HashMap<String, String>();
			String[] split = email.split(": ");
			if (split.length > 1) {
				emails.put(split[0], split[1]);
				// The part after the label becomes both the stored email and, through
				// getShindigId, the Person id. Without a label, the whole value is used for both.
				person.setId(IdUtil.getShindigId(split[1]));
			}
			else {
				emails.put(FIELD_DEFAULT, email);
				person.setId(IdUtil.getShindigId(email));
			}
			person.setEmails(emails);
		}
		
		return person;
	}
	
	/*
	 * getObjectFromDocumentSummary returns the default opensocial object based on the property names of the details
	 *
	 * @param details document details
	 * @return Message or Person object, or null if neither applies
	 */
	private SocialDataObject getObjectFromDocumentSummary(DocumentSummary details) {               
        boolean hasWho = false;
		boolean hasName = false;
		boolean hasPhone = false;
		boolean hasSubject = false;
		boolean hasEmail = false;
	 
		IPropertySource propertySource = (IPropertySource)Platform.getAdapterManager().getAdapter(details, IPropertySource.class);
		// With no property source the summary stays unclassified, so getAdapter returns null.
		if (propertySource == null)
			return null;
		IPropertyDescriptor[] propDescriptors = propertySource.getPropertyDescriptors();
		if (propDescriptors != null) {
			for (IPropertyDescriptor idDescriptor: propDescriptors) {
				String key = idDescriptor.getId().toString();

				// The non-short-circuit OR keeps each flag true once any descriptor matches. The
				// email check ignores case, so both "E-Mail" and "E-mail" count.
				hasWho = hasWho | key.equals(FIELD_WHO);
				hasName = hasName | key.equals(FIELD_NAME);
				hasPhone = hasPhone | key.equals(FIELD_PHONE);
				hasSubject = hasSubject | key.equals(FIELD_SUBJECT);
				hasEmail = hasEmail | key.equalsIgnoreCase(FIELD_EMAIL);
			}
		}
	
		//If both kinds apply, Message is chosen first
		if ((hasWho && hasName && !hasPhone) || hasSubject) {
			return new Message();
		}
		else if (hasName && hasEmail) {
			return new Person();
		}
		else {
			return null;
		}
		
	}

}
