/*
 * Serves container configuration from the JSON files through JsonContainerConfig, except for three
 * security-token properties that getProperty answers itself. The token key is generated randomly
 * on first request. The TTL and token type are read on first request from the
 * com.ibm.notes.desktopsets managed-settings node. Each of the three is then cached in a field for
 * the life of this singleton, and every other property name falls through to the parent.
 */
package com.ibm.fiesta.notes.internal.config;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.apache.shindig.common.Nullable;
import org.apache.shindig.common.crypto.Crypto;
import org.apache.shindig.config.ContainerConfigException;
import org.apache.shindig.config.JsonContainerConfig;
import org.apache.shindig.expressions.Expressions;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * <p>A JSON container configuration which supplies the security token key, TTL
 * and type from the client instead of the configuration files.</p>
 */
@Singleton
public class NotesJsonContainerConfig extends JsonContainerConfig {
	
	public static final String SECURITY_TOKEN_TYPE_KEY = "gadgets.securityTokenType";
	public static final String SECURITY_TOKEN_KEY = "gadgets.securityTokenKey";
	public static final String SECURITY_TOKEN_TTL_KEY = "gadgets.securityTokenTTL";
	
	private static final String SECURITY_TOKEN_TTL_INI = "SE_SECURITY_TOKEN_TTL_SECONDS";
	private static final String SECURITY_TOKEN_TYPE_INI = "SE_SECURITY_TOKEN_TYPE";
	private static final Logger logger = FiestaPlugin.getLogger();
	private static final String clazz = NotesJsonContainerConfig.class.getName();
	
	/**
	 * A null value in this field or the next two means not yet computed; the matching getter fills
	 * it on first use.
	 */
	private String key;
	private Integer tokenTTL;
	private String tokenType;
	
	/**
	 * The managed-settings node is obtained once, when the object is constructed, and both the TTL
	 * and token-type getters read from it.
	 */
	private IEclipsePreferences prefs = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets"); 
	
	@Inject
	public NotesJsonContainerConfig(@Named("shindig.containers.default") String defaultContainer,
                                               @Named("shindig.host") @Nullable String shindigHost,
                                               @Named("shindig.port") @Nullable String shindigPort,
                                               @Named("shindig.contextroot") @Nullable String contextRoot,
                                               Expressions expressions) throws ContainerConfigException {

    super(defaultContainer, shindigHost, shindigPort, contextRoot, expressions);
  }
	
	@Override
	public Object getProperty(String container, String name) {		
		// name must be non-null because equals is called on it.
		if (name.equals(SECURITY_TOKEN_KEY)) 
			return getKey();
		else if (name.equals(SECURITY_TOKEN_TTL_KEY))
			return getTTL();	
		else if (name.equals(SECURITY_TOKEN_TYPE_KEY))
			return getTokenType();
		else
			return super.getProperty(container, name);
	}

	private String getTokenType() {
		if (tokenType == null){ 
			// When the setting is absent, the type defaults to secure.
			tokenType = prefs.get(SECURITY_TOKEN_TYPE_INI, "secure");
		}
		return tokenType;
	}

	/**
	 * Return a cached key (ephemeral)
	 */
	private String getKey() {
		if (key == null){
			// Sixteen random bytes encode to a 24-character Base64 string ending in two padding
			// characters. The key exists only in memory, so a new object produces a new key.
			key = Base64.encodeBase64String(Crypto.getRandomBytes(16));
		}
		return key;
	}

	/**
	 * Return a cached TTL
	 */
	private Integer getTTL() {
		if (tokenTTL == null){
			// The TTL is in seconds and defaults to 3600 (one hour) when the setting is absent.
			tokenTTL = prefs.getInt(SECURITY_TOKEN_TTL_INI, 3600);
			// A log entry is written only for a non-default value; for example, a setting of 7200
			// is logged at CONFIG level, while 3600 is not.
			if (!tokenTTL.equals(3600)) {
				 logger.logp(Level.CONFIG, clazz, "getTTL", "Overriding the default security token TTL with {0}", new Object[] { tokenTTL});
			}
			
		}
		return tokenTTL;
	}
}
