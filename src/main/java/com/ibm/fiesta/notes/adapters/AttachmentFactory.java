/*
 * Adapts attachment objects into opensocial File objects that carry a display name. For Notes file
 * attachments whose open document has a URL, the File also carries a file URL. When JSONObject is
 * requested, the File is converted further, first through the platform adapter manager and
 * otherwise from its map, and is tagged with type "opensocial.File". Any throwable is logged as
 * severe and null is returned.
 */
package com.ibm.fiesta.notes.adapters;

import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.rcp.ui.IAttachment;
import com.ibm.workplace.noteswc.selection.NotesFileAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesOpenDocument;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opensocial.File;

import org.apache.commons.json.JSONObject;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;

/**
 * Factory converts IAttachments (e.g. from the Notes file picker) into JSON Shindig's File objects. 
 *
 */
public class AttachmentFactory implements IAdapterFactory   {
	private static final Logger logger = FiestaPlugin.getLogger();
	private static final String clazz = AttachmentFactory.class.getName();
	//Shindig's File JSON type fields
	private static final String TYPE_FILE = "opensocial.File";
	private static final String ATT_TYPE = "type";
	private static final String FIELD_FILE_URL = "fileUrl";
	private static final String FIELD_DISPLAY_NAME = "displayName";

	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		try {

			// Objects that are not attachments yield null for every requested type.
			if (!(adaptableObject instanceof IAttachment)) {
				return null;
			}
			
			String displayName =  ((IAttachment)adaptableObject).getName();
			Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put(FIELD_DISPLAY_NAME,displayName );
			
			// Only Notes file attachments contribute a URL. If the document or its URL is null,
			// the File holds only the display name.
			if (adaptableObject instanceof NotesFileAttachment) {
				NotesFileAttachment noteFileAttach = (NotesFileAttachment)adaptableObject;
				INotesOpenDocument doc = noteFileAttach.getDocument();
				if (doc != null) {
					String url = doc.getUrl();
					if (url != null) {
						attributes.put(FIELD_FILE_URL, url);
					}
				} 
			}
			
			File obj = new File(attributes);

			//return object if no type conversion needed
			if (adapterType != JSONObject.class) {
				return obj;
			}
			
			JSONObject json = (JSONObject)Platform.getAdapterManager().getAdapter(obj, adapterType);
			// When no registered adapter produces JSON, it is built from the File's map. Either
			// way, the type attribute is added afterwards.
			if (json == null) {
				json = new JSONObject(obj.toMap());
			}
			json.put(ATT_TYPE, TYPE_FILE );
			return json;
			
		}

		catch (Throwable e) {
			logger.logp(Level.SEVERE, clazz, "getAdapter", e.getLocalizedMessage(), e);

		}

		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	@Override
	public Class[] getAdapterList() {
		return new Class[] {IAttachment.class, JSONObject.class};
	}

}
