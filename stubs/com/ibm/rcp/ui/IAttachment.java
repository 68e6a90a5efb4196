/*
 * Stand-in for the client's attachment type (e.g. a file chosen in its file picker).
 */
package com.ibm.rcp.ui;

public interface IAttachment {

	String getName();
}
