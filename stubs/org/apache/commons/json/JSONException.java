/*
 * Stand-in for the JSON library's exception: carries the error of org.json, which does the work.
 */
package org.apache.commons.json;

public class JSONException extends Exception {

	public JSONException(Throwable cause) {
		super(cause);
	}
}
