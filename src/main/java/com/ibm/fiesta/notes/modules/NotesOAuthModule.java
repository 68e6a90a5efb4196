/*
 * Bundles Shindig's OAuth and OAuth2 modules into one module that can be installed as a unit.
 */
package com.ibm.fiesta.notes.modules;

import com.google.inject.AbstractModule;

import org.apache.shindig.gadgets.oauth.OAuthModule;
import org.apache.shindig.gadgets.oauth2.OAuth2MessageModule;
import org.apache.shindig.gadgets.oauth2.OAuth2Module;
import org.apache.shindig.gadgets.oauth2.handler.OAuth2HandlerModule;

/**
 * Shindig's OAuth and OAuth2 support; the OAuth2 persistence comes from NotesOAuth2PersistenceModule.
 */
public class NotesOAuthModule extends AbstractModule {

	@Override
	protected void configure() {
		// Guice fails at injector creation if two of these modules bind the same key, so each must
		// contribute distinct bindings.
		install(new OAuthModule());
		install(new OAuth2Module());
		install(new OAuth2MessageModule());
		install(new OAuth2HandlerModule());
	}
}
