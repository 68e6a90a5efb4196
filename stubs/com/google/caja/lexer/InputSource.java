/*
 * Stand-in for Caja's InputSource (Caja is not served). The stand-in has no parsers: a source to
 * parse reports a ParseException, so Shindig leaves such content (e.g. a gadget's CSS) as written.
 */
package com.google.caja.lexer;

import java.net.URI;

public final class InputSource {

	public InputSource(URI uri) throws ParseException {
		throw new ParseException("No Caja parser for " + uri);
	}
}
