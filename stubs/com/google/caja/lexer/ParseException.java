/* Stand-in for Caja's ParseException (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.lexer;

public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
