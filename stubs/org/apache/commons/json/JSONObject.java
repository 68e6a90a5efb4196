/*
 * Stand-in for the JSON library's object: a JSON object built from a map, handed to org.json.
 */
package org.apache.commons.json;

import java.util.Map;

public class JSONObject {

	private final org.json.JSONObject json;

	public JSONObject(Map map) {
		json = new org.json.JSONObject(map);
	}

	public JSONObject put(String key, Object value) throws JSONException {
		try {
			json.put(key, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
