/*
 * Makes the ehcache cache provider available to injection, taking its configuration file, size-of
 * filter file and JMX switches from named settings along with the cleanup handler.
 */
package com.ibm.fiesta.notes.internal.cache;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;

import org.apache.shindig.common.cache.ehcache.EhCacheCacheProvider;
import org.apache.shindig.common.servlet.GuiceServletContextListener.CleanupHandler;

/**
 * The caching provider: ehcache, configured by the gadget server's properties.
 */
public class NotesEhCacheCacheProvider extends EhCacheCacheProvider {

	/**
	 * Each argument goes unchanged to the superclass. Its IOException propagates, so creating this
	 * provider fails when the superclass throws one.
	 */
	@Inject
	public NotesEhCacheCacheProvider(@Named("shindig.cache.ehcache.config") String configPath,
			@Named("shindig.cache.ehcache.sizeof.filter") String filterPath,
			@Named("shindig.cache.ehcache.jmx.enabled") boolean jmxEnabled,
			@Named("shindig.cache.ehcache.jmx.stats") boolean jmxStats, CleanupHandler cleanupHandler) throws IOException {
		super(configPath, filterPath, jmxEnabled, jmxStats, cleanupHandler);
	}
}
