/*
 * Stand-in for a file attached to a document of the client.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.rcp.ui.IAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesOpenDocument;

public class NotesFileAttachment implements IAttachment {

	private final String name;
	private final INotesOpenDocument document;

	public NotesFileAttachment(String name, INotesOpenDocument document) {
		this.name = name;
		this.document = document;
	}

	public String getName() {
		return name;
	}

	/** The open document holding the file, null when there is none. */
	public INotesOpenDocument getDocument() {
		return document;
	}
}
