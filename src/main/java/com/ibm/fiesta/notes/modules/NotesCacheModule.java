/*
 * Binds the caching types for the client. The request handler and the HTTP cache always get fixed
 * implementations. CacheProvider goes to NotesEhCacheCacheProvider or NullCacheCacheProvider,
 * depending on the SE_CACHING_ENABLED managed setting, which is read once when configure runs.
 */
package com.ibm.fiesta.notes.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Scopes;
import com.ibm.fiesta.commons.internal.servlet.CachingRequestHandler;
import com.ibm.fiesta.commons.internal.servlet.CommonCachingRequestHandler;
import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.fiesta.notes.internal.cache.NotesEhCacheCacheProvider;
import com.ibm.fiesta.notes.internal.cache.NullCacheCacheProvider;
import com.ibm.fiesta.notes.internal.cache.RemoteHttpCache;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.shindig.common.cache.CacheProvider;
import org.apache.shindig.gadgets.http.HttpCache;

public class NotesCacheModule extends AbstractModule {

	private static final Logger logger = FiestaPlugin.getLogger();
	private static final String clazz = NotesCacheModule.class.getName();
	
	/**
	 * A missing setting therefore means caching is on.
	 */
	private static final String DEFAULT_CACHING = "1";
	private static final String CACHING_INI = "SE_CACHING_ENABLED";

	
	
	/* (non-Javadoc)
	 * @see com.google.inject.AbstractModule#configure()
	 */
	@Override
	protected void configure() {
		
		//Bind the common caching request handler
		bind(CachingRequestHandler.class).to(CommonCachingRequestHandler.class); 
		
		//Bind the remote HTTP cache implementation
		bind(HttpCache.class).to(RemoteHttpCache.class);
		
		//Determine the caching for CacheProvider bindings
		boolean useCache = true;
		try{
			String value = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").get(CACHING_INI, DEFAULT_CACHING);
			// Text that is not a number throws NumberFormatException, which the catch below
			// handles, leaving useCache true.
			int cmpVal = Integer.parseInt(value);
			// Any positive value enables caching; 0 or a negative value such as -1 selects the
			// null-cache provider.
			useCache = cmpVal > 0;
		}
		catch (Throwable th){
			// Any failure, including one while reading managed settings, is logged as a warning,
			// and caching stays enabled.
			logger.logp(Level.WARNING, clazz, "configure", FiestaPlugin.getResourceString("NotesCacheModule_1"), th);
		}
		
		//Configure a caching or non caching environment
		if (useCache){
			// Singleton scope means one provider instance is shared by everything that injects
			// CacheProvider.
			bind(CacheProvider.class).to(NotesEhCacheCacheProvider.class).in(Scopes.SINGLETON);
		}
		else{
			bind(CacheProvider.class).to(NullCacheCacheProvider.class).in(Scopes.SINGLETON);
		}
	}
}
