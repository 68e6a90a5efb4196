/*
 * Stand-in for the JSON library's array: a list whose JSON text (nested maps and lists included)
 * org.json writes.
 */
package org.apache.commons.json;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

	@Override
	public String toString() {
		return new org.json.JSONArray(this).toString();
	}
}
