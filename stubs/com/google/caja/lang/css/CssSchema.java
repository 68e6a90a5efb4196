/* Stand-in for Caja's CssSchema (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.lang.css;

import com.google.caja.reporting.MessageQueue;

public final class CssSchema {

	public static CssSchema getDefaultCss21Schema(MessageQueue mq) {
		return new CssSchema();
	}
}
