/*
 * Supplies a NullCache for every requested name, so nothing put into these caches is kept.
 */
package com.ibm.fiesta.notes.internal.cache;

import org.apache.shindig.common.cache.Cache;
import org.apache.shindig.common.cache.CacheProvider;
import org.apache.shindig.common.cache.NullCache;

/**
 * The non-caching provider: its caches keep nothing.
 */
public class NullCacheCacheProvider implements CacheProvider {

	/**
	 * The name is ignored, and each call makes a new instance.
	 */
	public <K, V> Cache<K, V> createCache(String name) {
		return new NullCache<K, V>();
	}
}
