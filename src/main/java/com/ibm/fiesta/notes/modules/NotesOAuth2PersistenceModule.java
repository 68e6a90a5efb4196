/*
 * Binds OAuth2 persistence to fixed implementations: a persister that stores nothing, plus the
 * sample InMemoryCache and NoOpEncrypter. DummyOAuth2Persister answers every lookup with null,
 * every load with an empty set and every removal with false. It ignores inserts and updates, so
 * nothing handed to it can be read back.
 */
package com.ibm.fiesta.notes.modules;

import com.google.inject.AbstractModule;

import java.util.Collections;
import java.util.Set;

import org.apache.shindig.gadgets.oauth2.OAuth2Token;
import org.apache.shindig.gadgets.oauth2.persistence.OAuth2Cache;
import org.apache.shindig.gadgets.oauth2.persistence.OAuth2Client;
import org.apache.shindig.gadgets.oauth2.persistence.OAuth2Encrypter;
import org.apache.shindig.gadgets.oauth2.persistence.OAuth2PersistenceException;
import org.apache.shindig.gadgets.oauth2.persistence.OAuth2Persister;
import org.apache.shindig.gadgets.oauth2.persistence.sample.InMemoryCache;
import org.apache.shindig.gadgets.oauth2.persistence.sample.NoOpEncrypter;

/**
 * Dummy, basic OAuth2Persister
 */
public class NotesOAuth2PersistenceModule extends AbstractModule {
  @Override
  protected void configure() {
    bind(OAuth2Persister.class).to(DummyOAuth2Persister.class);
    bind(OAuth2Cache.class).to(InMemoryCache.class);
    bind(OAuth2Encrypter.class).to(NoOpEncrypter.class);
  }
  
  /**
   * Static nested class, so Guice can construct it without an enclosing instance.
   */
  static public class DummyOAuth2Persister implements OAuth2Persister  {

	@Override
	public OAuth2Client findClient(String gadget, String context)
			throws OAuth2PersistenceException {
		// Null for every gadget and context, so no client is ever found through persistence.
		return null; 
	}

	@Override
	public OAuth2Token findToken(String gadget, String service,
			String tokenName, String user, OAuth2Token.Type type)
			throws OAuth2PersistenceException {
		// Null regardless of the arguments, so token lookups here always miss.
		return null; 
	}

	/**
	 * The token is discarded; a later findToken for it still returns null.
	 */
	@Override
	public void insertToken(OAuth2Token token)
			throws OAuth2PersistenceException {
	}

	@Override
	public Set<OAuth2Client> loadClients() throws OAuth2PersistenceException {
		// An empty, immutable set, so there are no clients to preload at startup.
		return Collections.emptySet(); 
	}

	@Override
	public Set<OAuth2Token> loadTokens() throws OAuth2PersistenceException {
		return Collections.emptySet(); 
	}

	@Override
	public boolean removeToken(String gadget, String service,
			String tokenName, String user, OAuth2Token.Type type)
			throws OAuth2PersistenceException {
		// False reports that nothing was removed, which is always true here since nothing is
		// stored.
		return false; 
	}

	@Override
	public void updateToken(OAuth2Token token)
			throws OAuth2PersistenceException {
	}  
  }
}
