/*
 * Stand-in for the commons library's security token: a Shindig token filled from a map of
 * AbstractSecurityToken.Keys, in the URL-parameter mode that BlobCrypterSecurityTokenCodec encodes.
 */
package com.ibm.fiesta.commons.security;

import java.util.EnumSet;
import java.util.Map;

import org.apache.shindig.auth.AbstractSecurityToken;
import org.apache.shindig.auth.AuthenticationMode;

public class SimpleSecurityToken extends AbstractSecurityToken {

	public SimpleSecurityToken(Map<String, String> keys) {
		loadFromMap(keys);
	}

	@Override
	protected EnumSet<Keys> getMapKeys() {
		return EnumSet.allOf(Keys.class);
	}

	public String getUpdatedToken() {
		return null;
	}

	public String getAuthenticationMode() {
		return AuthenticationMode.SECURITY_TOKEN_URL_PARAMETER.name();
	}

	public boolean isAnonymous() {
		return false;
	}
}
