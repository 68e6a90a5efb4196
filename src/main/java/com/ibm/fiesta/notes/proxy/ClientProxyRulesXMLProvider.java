/*
 * Works out the name of the proxy rules database from the admin policy preferences, and asks
 * DatabaseRefreshHub for a PROXY refresh whenever that data may have changed. The constructor
 * registers the instance with the database lifecycle service and with the admin preferences, then
 * starts a network monitor. Three sources end in the same refresh call: a replication of the
 * matching database, a change to a catalog preference, and a network reconnect.
 */
package com.ibm.fiesta.notes.proxy;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ibm.fiesta.commons.internal.DatabaseRefreshHub;
import com.ibm.fiesta.commons.internal.proxy.ProxyRulesXMLProvider;
import com.ibm.rcp.offline.api.service.NetworkAwareBase;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.workplace.notes.dbhandler.IDbLifecycleListener;
import com.ibm.workplace.notes.dbhandler.internal.DbLifecycleService;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.NotesException;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Each run of the constructor registers the instance again and replaces the static network
 * monitor.
 */
@Singleton
public class ClientProxyRulesXMLProvider extends ProxyRulesXMLProvider
        implements IDbLifecycleListener, IEclipsePreferences.IPreferenceChangeListener {

    private final static String CLAZZ = ClientProxyRulesXMLProvider.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLAZZ);

    /**
     * Only preferenceChange reads this key; getDBName uses just the two database keys.
     */
    private static final String CATALOG_SERVER_PREFERENCE_KEY = "toolboxCatalogServer"; //$NON-NLS-1$
    private static final String CATALOG_DATABASE_PREFERENCE_KEY = "toolboxCatalogDBName"; //$NON-NLS-1$
    private static final String DEFAULT_DATABASE_VALUE = ""; //$NON-NLS-1$
    /**
     * Takes priority over the catalog database key whenever it holds a name of non-zero length.
     */
    private static final String CATALOG_LOCAL_DATABASE_PREFERENCE_KEY = "toolboxCatalogLocalDBName"; //$NON-NLS-1$
    private static final String DEFAULT_LOCAL_DATABASE_VALUE = ""; //$NON-NLS-1$
    /**
     * Used when neither preference gives a name, or when the name is '.'.
     */
    private static final String DEFAULTDB = "toolbox.nsf"; //$NON-NLS-1$

    /**
     * Static, so the field is shared by the class and the constructor overwrites it each time it
     * runs.
     */
    private static NetworkAware networkAware;
    
    @Inject 
    public ClientProxyRulesXMLProvider() {
        super();
        
        // Each replication reported by the service reaches dbReplicated, which filters events by
        // file name.
        DbLifecycleService.getService().addListener(this);

        final IEclipsePreferences preferences = PolicyUtil.getAdminPreferences();
        preferences.addPreferenceChangeListener(this);
        
        // Building the monitor calls its init, so reconnect notifications start here.
        ClientProxyRulesXMLProvider.networkAware = new NetworkAware();
    }
   
    @Override	
	public String getDBName() throws NotesException {
        
        LOGGER.entering(CLAZZ, "getDBName"); //$NON-NLS-1$
        
        IEclipsePreferences preferences = PolicyUtil.getAdminPreferences();
        String dbName = preferences.get(CATALOG_LOCAL_DATABASE_PREFERENCE_KEY, DEFAULT_LOCAL_DATABASE_VALUE);
        
        if (dbName.length() == 0) {
            dbName = preferences.get(CATALOG_DATABASE_PREFERENCE_KEY, DEFAULT_DATABASE_VALUE);
        }
        
        // A '.' is treated as no name at all, so it ends up as toolbox.nsf below.
        if (dbName.equals(".")) { //$NON-NLS-1$
            dbName = DEFAULT_DATABASE_VALUE;
        }
        
        // For example, 'apps\\rules.nsf' becomes 'apps/rules.nsf'.
        dbName = dbName.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$

        if (dbName.length() == 0) {
            dbName = DEFAULTDB;
        }
        
        LOGGER.exiting(CLAZZ, "getDBName", dbName); //$NON-NLS-1$
        
        return dbName;
    }

 // com.ibm.workplace.notes.dbhandler.IDbLifecycleListener implementation

    @Override
    public void dbReplicated(final URI uri, final String server, final String file) {
        final String methodName = "dbReplicated"; //$NON-NLS-1$
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLAZZ, methodName, 
                    new StringBuilder("URI:  ").append(uri).append(", Server:  ").append(server).append(", File:  ").append(file) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    .toString());
        }

        String dbName = ""; //$NON-NLS-1$
        // Errors from getDBName, including non-Notes throwables, are kept inside this listener,
        // and the check below then uses the initial value.
        try {
            dbName = getDBName();
        } catch (final Throwable e) {
            // ignore the exception, dbName will be empty string
        }
        
        // If this file matches the one we are using, then publish this notification, otherwise 
        // ignore it
        if (file.startsWith(dbName)) {
            // This is a prefix match, so any replicated file whose path starts with the resolved
            // name, such as 'toolbox.nsf.bak', also triggers a refresh.
            DatabaseRefreshHub.getInstance().dataUpdated(DatabaseRefreshHub.Reason.PROXY);
        }
        
        LOGGER.exiting(CLAZZ, methodName);
    }  
    
    @Override
    public void preferenceChange(final IEclipsePreferences.PreferenceChangeEvent event) {
        
        final String key = event.getKey();

        // Only these three catalog keys trigger a refresh; changes to other admin preferences are
        // ignored.
        if (CATALOG_DATABASE_PREFERENCE_KEY.equals(key)
                || CATALOG_LOCAL_DATABASE_PREFERENCE_KEY.equals(key)
                || CATALOG_SERVER_PREFERENCE_KEY.equals(key)) {

            DatabaseRefreshHub.getInstance().dataUpdated(DatabaseRefreshHub.Reason.PROXY);
        } 
    }                                       

// Private class to monitor changes in network connectivity status

	private static class NetworkAware extends NetworkAwareBase {
		
		/**
		 * Calls the base init as soon as the monitor is built.
		 */
		public NetworkAware() {
			this.init();
		}
		
		@Override
		public void reconnected() {
	        // Uses the same PROXY reason as the other triggers, so listeners cannot tell a
	        // reconnect from a replication or a preference change.
	        DatabaseRefreshHub.getInstance().dataUpdated(DatabaseRefreshHub.Reason.PROXY);
		}
    }
}
