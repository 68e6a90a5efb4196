/*
 * Turns a live name, given directly or taken from a live name selection, into an opensocial Person
 * when Person is requested. The display name becomes the Person name. The contact id is converted
 * with IdUtil.getShindigId into the Person id and is also stored as the "work" email. If that
 * conversion throws IllegalArgumentException, the raw contact id is kept as secondary id instead.
 * Any other request type or object yields null, and exceptions are logged at FINEST rather than
 * thrown.
 */
package com.ibm.fiesta.notes.adapters;

import com.ibm.fiesta.commons.IdUtil;
import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opensocial.Person;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * This adapter factory is one that provides contact details from a live name.
 * 
 */
public class LiveNameAdapterFactory implements IAdapterFactory {

	private static Logger logger = FiestaPlugin.getLogger();
	
	private static final String CLASS_NAME = LiveNameAdapterFactory.class.getName();
	
	private static LiveNameAdapterFactory _INSTANCE;
	
	/**
	 * Lazily creates one shared instance; being synchronized, concurrent first calls cannot create
	 * two.
	 */
	public static synchronized LiveNameAdapterFactory getInstance() {
		if (_INSTANCE == null) {
			_INSTANCE = new LiveNameAdapterFactory();
		}
		return _INSTANCE;
	}
	
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		try {


			if (adaptableObject instanceof LiveName) {
				LiveName liveName = (LiveName) adaptableObject;
				if (adapterType.equals(Person.class)){
					Person person = new Person();
					// The name is set before the id conversion, so it survives a failed
					// conversion.
					person.setName(liveName.getDisplayName());
					
					try {
						setEmailAndID(liveName, person, IdUtil.getShindigId(liveName.getContactId()));
					} catch (IllegalArgumentException e) {
						person.setSecondaryId(liveName.getContactId());
						logger.logp(Level.FINEST, CLASS_NAME, "getAdapter", e.getMessage(), e);
					}						
		
					
					return person;
				}
			}
			// getting the live name from the selection
			else if(adaptableObject instanceof LiveNameSelection) {
				LiveNameSelection selection = (LiveNameSelection) adaptableObject;
				if (adapterType.equals(Person.class)){
					LiveName liveName = selection.getLiveName();
					// A selection without a live name yields null rather than an empty Person.
					if (liveName == null)
						return null;
					Person person = new Person();
					try {
						person.setName(liveName.getDisplayName());
						
						if (liveName.getContactId() != null) {
							setEmailAndID(liveName, person, IdUtil.getShindigId(liveName.getContactId()));
						}
						else {
							// With no contact id, the display name doubles as the secondary id.
							person.setSecondaryId(person.getName());
						}
					} catch (IllegalArgumentException e) {
						if (liveName.getContactId() != null){
							person.setSecondaryId(liveName.getContactId());
							logger.logp(Level.FINEST, CLASS_NAME, "getAdapter", "Using secondary id" +e.getMessage(), e);
						}
						else {
							// When the contact id is null there is nothing to fall back on, so no
							// Person is returned.
							return null;
						}

					} catch (Exception e) {
						logger.logp(Level.FINEST, CLASS_NAME, "getAdapter", "Unable to get person id" +e.getMessage(), e);
						return null;
					}
							
							
					return person;
				}
			}
			
			

			return null;
		}
		catch (Exception e) {
			logger.logp(Level.FINEST, CLASS_NAME, "getAdapter", "Unable to get person id" +e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Stores the given id as the Person id and the contact id as the only email, under the "work"
	 * key.
	 */
	private void setEmailAndID(LiveName liveName, Person person, String id) {

		person.setId(id);
		Map<String, String> emails = new HashMap<String, String>();
		emails.put("work", liveName.getContactId());
		person.setEmails(emails);
		
	}

	@Override
	public Class[] getAdapterList() {
		return new Class[] {Person.class};
	}

}
