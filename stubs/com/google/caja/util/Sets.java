/* Stand-in for Caja's Sets (Caja is not served): Shindig's admin store and metadata handler make sets with it. */
package com.google.caja.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Sets {

	public static <T> Set<T> newHashSet() {
		return new HashSet<T>();
	}

	public static <T> Set<T> newHashSet(Collection<? extends T> items) {
		return new HashSet<T>(items);
	}

	public static <T> Set<T> immutableSet(Collection<? extends T> items) {
		return Collections.unmodifiableSet(new LinkedHashSet<T>(items));
	}
}
