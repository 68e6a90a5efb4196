package com.ibm.opensocial;

import java.util.HashMap;
import java.util.Map;

import opensocial.SocialDataObject;

/**
 * This class represents a text (e.g. selected in a document) in OpenSocial.
 */
public class Text extends SocialDataObject {

	private String text;

	/**
	 * Creates an empty text object.
	 */
	public Text() {
		type = SocialDataObject.TYPE_TEXT;
	}

	/**
	 * Specifies the text.
	 * @param value The text.
	 */
	public void setText(final String value) {
		text = value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map toMap() {
		final Map map = new HashMap();
		if(null != text) {
			map.put(SocialDataObject.FIELD_TEXT, text);
		}
		return map;
	}
}
