/*
 * Stand-in for the commons JSON factory that gives plain Java values: objects as JsonJavaObject.
 */
package com.ibm.commons.util.io.json;

import org.json.JSONObject;

public class JsonJavaFactory {

	public static final JsonJavaFactory instanceEx = new JsonJavaFactory();

	Object toJava(Object value) {
		return value instanceof JSONObject ? new JsonJavaObject((JSONObject) value) : value;
	}
}
