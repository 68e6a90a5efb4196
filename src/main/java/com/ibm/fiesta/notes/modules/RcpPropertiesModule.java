/*
 * Loads properties from rcpshindig.properties through PropertiesModule, with two changes. The
 * server host and port come from FiestaPlugin whenever it reports them. The slow-response warning
 * threshold is always overwritten with a value from the com.ibm.notes.desktopsets managed
 * settings.
 */
package com.ibm.fiesta.notes.modules;

import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.Properties;

import org.apache.shindig.common.PropertiesModule;

/**
 * Extends the PropertiesModule and retrieves certain settings from managed settings
 */
public class RcpPropertiesModule extends PropertiesModule {
	
	private static final String RCP_SHINDIG_PROPERTIES = "rcpshindig.properties";
	
	/**
	 * Threshold used when the managed setting is absent.
	 */
	private static final long SLOW_RESPONSE_WARNING = 10000;
	private static final String SHINDIG_SLOW_RESPONSE_WARNING_KEY = "shindig.http.client.slow-response-warning";
	public static final String SHINDIG_SLOW_RESPONSE_WARNING = "SHINDIG_SLOW_RESPONSE_WARNING";
	
	public RcpPropertiesModule() {
		super(RCP_SHINDIG_PROPERTIES);
	}
	
	@Override
	protected String getServerHostname() {		
		String host = FiestaPlugin.getDefault().getHost();
		// A null host from the plugin falls back to the parent's hostname.
		if (host != null)		
			return host;
		else
			return super.getServerHostname();
	}
	
	@Override
	protected String getServerPort() {
		int port = FiestaPlugin.getDefault().getPort();  
		// Any port of 0 or higher is used as-is; for example, 0 yields the string 0, while -1
		// falls back to the parent's port.
		if (port > -1)
			return Integer.toString(port);
		else 
			return super.getServerPort();
	}
	
	@Override
	protected Properties readPropertyFile(String fileName) {
		Properties props = super.readPropertyFile(fileName);
		
		//Set the slow response warning threshold from managed settings
		long threshold = getSlowResponseWarning();
		// This overwrites any value the file gives; if the file says 5000 and the setting is
		// absent, the property becomes 10000.
		props.setProperty(SHINDIG_SLOW_RESPONSE_WARNING_KEY, Long.toString(threshold));
		
		return props;
	}
	
	/**
	 * Return the slow response warning threshold from managed settings
	 * @return long
	 */
	private long getSlowResponseWarning() {
		return new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").getLong(SHINDIG_SLOW_RESPONSE_WARNING, SLOW_RESPONSE_WARNING);

	}
}
