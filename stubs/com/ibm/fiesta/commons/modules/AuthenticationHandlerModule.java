/*
 * Stand-in for the shared commons library's authentication handler module (not served): requests
 * are authenticated by the gadget's security token, or else taken as anonymous.
 */
package com.ibm.fiesta.commons.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;

import java.util.Arrays;
import java.util.List;

import org.apache.shindig.auth.AnonymousAuthenticationHandler;
import org.apache.shindig.auth.AuthenticationHandler;
import org.apache.shindig.auth.UrlParameterAuthenticationHandler;

public class AuthenticationHandlerModule extends AbstractModule {

	@Override
	protected void configure() {
	}

	@Provides
	List<AuthenticationHandler> handlers(UrlParameterAuthenticationHandler token, AnonymousAuthenticationHandler anonymous) {
		return Arrays.<AuthenticationHandler>asList(token, anonymous);
	}
}
