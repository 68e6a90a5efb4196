/*
 * Stand-in for the commons JSON object: the members of an org.json object, by name.
 */
package com.ibm.commons.util.io.json;

import org.json.JSONObject;

public class JsonJavaObject {

	private final JSONObject json;

	JsonJavaObject(JSONObject json) {
		this.json = json;
	}

	public Object get(String name) {
		return JsonJavaFactory.instanceEx.toJava(json.opt(name));
	}
}
