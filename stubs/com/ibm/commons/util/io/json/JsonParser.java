/*
 * Stand-in for the commons JSON parser: org.json reads the text, the factory gives the Java values.
 */
package com.ibm.commons.util.io.json;

import org.json.JSONException;
import org.json.JSONTokener;

public class JsonParser {

	public static Object fromJson(JsonJavaFactory factory, String json) throws JSONException {
		return factory.toJava(new JSONTokener(json).nextValue());
	}
}
