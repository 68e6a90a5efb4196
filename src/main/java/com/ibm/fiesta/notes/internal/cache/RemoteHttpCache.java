package com.ibm.fiesta.notes.internal.cache;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.apache.shindig.common.cache.CacheProvider;
import org.apache.shindig.gadgets.http.DefaultHttpCache;

/**
 * The cache of fetched (remote) responses, kept in a cache of the bound provider.
 */
@Singleton
public class RemoteHttpCache extends DefaultHttpCache {

	@Inject
	public RemoteHttpCache(CacheProvider cacheProvider) {
		super(cacheProvider);
	}
}
