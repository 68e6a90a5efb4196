package com.ibm.fiesta.notes.internal;

/**
 * A per-thread switch: while it is set, the fetches of that thread skip the proxy rules.
 */
public class ProxyBypass {

	private static final ThreadLocal<Boolean> BYPASS = new ThreadLocal<Boolean>();

	public static void set(boolean bypass) {
		BYPASS.set(bypass);
	}

	public static void remove() {
		BYPASS.remove();
	}

	public static boolean isSet() {
		return Boolean.TRUE.equals(BYPASS.get());
	}
}
