package com.ibm.fiesta.notes.security;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.workplace.notes.security.login.ILoginContextEventListener2;
import com.ibm.workplace.notes.security.login.LoginContextEvent2;
import com.ibm.workplace.notes.security.login.NotesLoginContextService;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A base class for security token providers, whether they are provided by a container
 * or a gadget.  This class provides facilities for handling the token cache.
 *
 */
public abstract class AbstractSecurityTokenProvider {
  
  /**
   * The token cache.  Key matches the standard shindig keys, split by a colon, in this order:
   * <ul>
   *  <li>owner</li>
   *  <li>viewer</li>
   *  <li>container</li>
   *  <li>domain</li>
   *  <li>app URL</li>
   *  <li>module ID</li>
   *  <li>remote</li>
   * </ul>
   */
  private ConcurrentHashMap<String, CachedToken> tokenCache;
  
  /**
   * Fixed at construction. It decides whether tokens are made locally or fetched from the
   * container.
   */
  private boolean isRemote;
  
  /**
   * Whether this is a test
   */
  private static boolean isTestMode = false;
  
  /**
   * A simple data class that represents cached tokens in the token cache.
   */
  public static class CachedToken {
    private final String token;
    private final long expireTime;
    private final int tokenTtlSeconds;
    /**
     * Always 0, since the only constructor sets nothing else.
     */
    private final int moduleId;
    
    public CachedToken(String token, int tokenTtlSeconds) {
      this.moduleId = 0;
      
      this.token = token;
      this.tokenTtlSeconds = tokenTtlSeconds;
      // The multiplication is int arithmetic, so a TTL above 2,147,483 seconds overflows before it
      // is widened. A TTL of 3600 expires 3,600,000 ms from now.
      this.expireTime = System.currentTimeMillis() + (tokenTtlSeconds * 1000);
    }

    public String getToken() {
      return this.token;
    }
    
    public int getTtlSeconds() {
      // Remaining whole seconds, truncated toward zero. The value goes negative once the expiry
      // time has passed.
      return (int)((this.expireTime - System.currentTimeMillis()) / 1000);
    }
    
    /**
     * Whether or not the token should be considered as expired for the purpose of 
     * renewal.
     * 
     * @return
     *  <code>true</code> if the token has expired.
     */
    public boolean isSoftExpired() {
      // Soft expiry starts when 20% of the original TTL or less remains. With a TTL of 3600, that
      // is at 720 seconds left. A TTL of 0 is soft-expired at once.
      if (getTtlSeconds() <= (int)(tokenTtlSeconds * .2)) {
        return true;
      } 
      return false;
    }
    
    /**
     * Whether or not the token is truly expired.
     * 
     * @return
     *  <code>true</code> if the token is expired.  
     */
    public boolean isExpired() {
      // A token created with a TTL of 0 or less counts as expired immediately.
      if (getTtlSeconds() <= 0) {
        return true;
      } 
      return false;
    }

    public int getModuleId() {
      return moduleId;
    }

  }

  /**
   * Constructor
   * 
   * @param isRemote 
   *  <code>true</code> when the container is remote
   */
  protected AbstractSecurityTokenProvider(boolean isRemote) {
    this.isRemote = isRemote;
    
    this.tokenCache = new ConcurrentHashMap<String, CachedToken>();
    
    if (!isTestMode) {
      // Skipped in test mode, so no login service is needed there.
      new NotesLoginContextService().addListener(new ILoginContextEventListener2() {
        
        // Responsible for clearing the token cache whenever a logout happens.
        @Override
        public void handlePreLogoutCheck(LoginContextEvent2 event) {
          // Locks the provider instance, so this clear waits only for code that also synchronizes
          // on the provider.
          synchronized (AbstractSecurityTokenProvider.this) {
            tokenCache.clear();
          }
        }
        
        @Override
        public void handleLogin(LoginContextEvent event) {
          // We don't care
        }
        
        @Override
        public void handleLogout(LoginContextEvent event) {
          // We don't care
        }
      });
    } 
  }

  /**
   * Generate a token key from its constituent parts.
   * 
   * @param parts
   *  Parts of the key to concatenate together.
   * @return
   *  The full key with which this token will be cached and retrieved.
   */
  protected String generateTokenMapKey(Object... parts) {
    // Guava's Joiner throws NullPointerException on a null part, so every part must be non-null. A
    // colon inside a part can make two keys collide. For example, ("a", "b", 0, true) gives
    // "a:b:0:true".
    Joiner keyJoiner = Joiner.on(':');
    
    return keyJoiner.join(parts);
  }

  /**
   * Return the token identified by the provided key, if it exists in the cache.
   * 
   * @param key
   *  The key for the token.
   * @return
   *  The cached token. 
   */
  protected CachedToken getTokenFromCache(String key) {
    // Returns null when the key is absent. ConcurrentHashMap rejects a null key.
    return tokenCache.get(key);
  }
  
  /**
   * Add a token to the cache.
   * 
   * @param key
   *  The key for the token.
   * @param token
   *  The cached token.
   */
  protected void putTokenInCache(String key, CachedToken token) {
    // Replaces any token already stored under the key. A null key or token throws
    // NullPointerException.
    tokenCache.put(key, token);
  }
  
  /**
   * Returns an iterator over the keys in this cache.
   * 
   * @return
   *  An iterator over the keys in this cache.
   */
  protected Iterator<String> getTokenCacheKeyIterator() {
    // The iterator is weakly consistent, so it never throws ConcurrentModificationException.
    // Removing through it removes the entry from the cache.
    return tokenCache.keySet().iterator();
  }

  /**
   * Returns a set of the keys in this cache.
   * 
   * @return 
   *  A set of the keys in this cache.
   */
  protected Set<String> getTokenCacheKeys() {
    // A snapshot copy that later cache changes do not affect.
    return ImmutableSet.copyOf(tokenCache.keySet());
  }
  
  /**
   * Remove a token identified by the provided key from the cache, if it exists.
   * 
   * @param key
   *  The key for the token.
   * @return
   *  The cached token.
   */
  protected CachedToken removeFromCache(String key) {
    return tokenCache.remove(key);
  }

  /**
   * Whether or not the token is to be generated for the remote container
   * 
   * @return
   *  <code>true</code> when the token is to be generated by the remote container.
   */
  protected boolean isRemote() {
    return isRemote;
  }
  
}
