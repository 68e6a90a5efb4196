/*
 * Stand-in for a document open in the client.
 */
package com.ibm.workplace.noteswc.selection.api;

public interface INotesOpenDocument {

	String getUrl();
}
