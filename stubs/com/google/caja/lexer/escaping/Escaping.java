/* Stand-in for Caja's Escaping (Caja is not served): Shindig's HTML serializer escapes text with it. */
package com.google.caja.lexer.escaping;

import java.io.IOException;

public final class Escaping {

	/** Writes the text with XML's special characters as entities (and, if asked, all non-ASCII ones). */
	public static void escapeXml(CharSequence text, boolean asciiOnly, Appendable out) throws IOException {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&' || c == '<' || c == '>' || c == '"' || c == '\'' || asciiOnly && c > 0x7e) {
				out.append("&#").append(Integer.toString(c)).append(';');
			} else {
				out.append(c);
			}
		}
	}
}
