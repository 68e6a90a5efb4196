/*
 * Stand-in for the shared commons library's helpers for the mail server's Java API.
 */
package com.ibm.fiesta.commons;

import lotus.domino.Base;
import lotus.domino.NotesException;

public class NotesJarUtils {

	/** Recycles each object that is not null. */
	public static void release(Base[] objects) {
		for (Base object : objects) {
			if (object != null) {
				try {
					object.recycle();
				} catch (NotesException e) {
					// already freed on the server: nothing left to release
				}
			}
		}
	}
}
