/* Stand-in for Caja's Maps (Caja is not served): ContainerSecurityTokenProvider makes its map with it. */
package com.google.caja.util;

import java.util.HashMap;
import java.util.Map;

public final class Maps {

	public static <K, V> Map<K, V> newHashMap() {
		return new HashMap<K, V>();
	}
}
