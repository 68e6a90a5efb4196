package com.ibm.fiesta.notes.security;

import com.google.caja.util.Maps;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.ibm.commons.util.io.json.JsonJavaFactory;
import com.ibm.commons.util.io.json.JsonJavaObject;
import com.ibm.commons.util.io.json.JsonParser;
import com.ibm.fiesta.commons.security.SimpleSecurityToken;
import com.ibm.fiesta.notes.internal.FiestaPlugin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.shindig.auth.AbstractSecurityToken;
import org.apache.shindig.auth.SecurityTokenCodec;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * There is one provider per remote/local flag. For each cache key, only one token creation runs at
 * a time, and other callers wait in a queue.
 */
public class ContainerSecurityTokenProvider extends AbstractSecurityTokenProvider{

  private static final String FETCH_TOKEN = FiestaPlugin.getResourceString("job.remote.security.token"); //$NON-NLS-1$
  private static final String CONTAINER_STGEN = "/container/stgen?"; //$NON-NLS-1$
  private static final String LOG_CLASS = ContainerSecurityTokenProvider.class.getName();
  private static final Logger LOGGER = FiestaPlugin.getLogger();

  /**
   * Static, so one codec serves both instances. While it is null, local creation fails and
   * callbacks receive a null token.
   */
  private static SecurityTokenCodec codec;
  private static long slowResponseWarning;
  
  /**
   * Shared by the remote and local instances. Their keys still differ because the remote flag is
   * the last key part.
   */
  private static Map<String, List<SecurityTokenCallback>> callbackQueueMap = 
      Collections.synchronizedMap(new HashMap<String, List<SecurityTokenCallback>>());
  
  private static volatile ContainerSecurityTokenProvider remoteSingleton;
  private static volatile ContainerSecurityTokenProvider localSingleton;
    
  private String className;

  @Inject
  public static void initializeCodec(SecurityTokenCodec newCodec) {
    LOGGER.entering(LOG_CLASS, "initializeCodec"); //$NON-NLS-1$
    
    codec = newCodec;
    
    LOGGER.exiting(LOG_CLASS, "initializeCodec"); //$NON-NLS-1$
  }

  /**
   * Factory method.
   * 
   * @param isRemote
   *  <code>true</code> generate a token provider to provision a remote container.
   * 
   * @return 
   *  A ContainerSecurityTokenProvider.  Has to be a singleton to avoid unnecessary refreshes of
   *  the token cache.
   */
  public static synchronized ContainerSecurityTokenProvider getInstance(boolean isRemote) {
    // Synchronized, so each of the two instances is created at most once.
    if (isRemote) {
      if (remoteSingleton == null) {
        remoteSingleton = new ContainerSecurityTokenProvider(isRemote);
      }
      return remoteSingleton;
    }
    
    if (localSingleton == null) {
      localSingleton = new ContainerSecurityTokenProvider(isRemote);
    }
    return localSingleton;
  }

  private ContainerSecurityTokenProvider(boolean isRemote) {
    super(isRemote);
    
    className = ContainerSecurityTokenProvider.class.getName() + "<" + (isRemote ? "remote" : "local") + ">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    
    // Sets the shared threshold to 10000 ms unless a value was injected earlier.
    if (slowResponseWarning == 0L) {
      setSlowResponseWarning(10000L);
    }
  }

  public void getContainerSecurityToken(String owner, String viewer, String container,
      String url, SecurityTokenCallback callback) {
    
    LOGGER.entering(className, "getContainerSecurityToken", //$NON-NLS-1$
        new String [] {owner, viewer, container, url, String.valueOf(isRemote())});
    
    String domain = isRemote() ? "remote" : "local"; //$NON-NLS-1$ //$NON-NLS-2$

    // For example, owner "u1", viewer "u1", container "default" and url "app.xml" on the remote
    // provider give the key u1:u1:default:remote:app.xml:0:true.
    final String key = generateTokenMapKey(owner, viewer, container, domain, url, 0, isRemote());
    final CachedToken cachedToken = getTokenFromCache(key);
    
    // A soft-expired token is regenerated rather than served, even though it is still valid.
    if (cachedToken == null || cachedToken.isSoftExpired()) {

      // If there is already a request for this container token in progress, queue up the callbacks.  
      // We need to be synchronized in this block to ensure that the has is entered in the right order.
      synchronized (callbackQueueMap) {
        // Only a single token creator will win on this one.  If the size of the queue is 1, then we are
        // responsible for generating the result for all callbacks, whether they exist by the time we're 
        // done or not.
        List<SecurityTokenCallback> callbackQueue = callbackQueueMap.get(key);
        
        // Checking and adding under the map lock means exactly one caller sees a queue size of 1
        // and starts the creation.
        if (callbackQueue == null) {
          // Use a synchronized list to ensure order
          callbackQueue = Collections.synchronizedList(new LinkedList<SecurityTokenCallback>());
          callbackQueueMap.put(key, callbackQueue);
        } 

        // Only let the first callback for this key hit this point
        callbackQueue.add(callback);

        // A creation is already in progress for this key. This callback is delivered when that
        // creation finishes.
        if (callbackQueue.size() > 1) {
          LOGGER.exiting(className, "getContainerSecurityToken", "Queued the callback");
          return;
        } 
      }
      
      // Couldn't find a token for the cache key.
      if (cachedToken != null && cachedToken.isSoftExpired()) {
        LOGGER.logp(Level.FINE, className, "getContainerSecurityToken",
            "Expired cached token for key {0}", key);
      }

      // The caller's own callback is already first in the queue, so it is answered through the
      // drain below.
      createSecurityToken(owner, viewer, container, url, domain, 0, new SecurityTokenCallback() {
        
        @Override
        public void executeTokenCallback(String token, int ttlSeconds) {
          // A null token is not cached, but the queued callbacks still receive null and the TTL.
          if (token != null) {
            CachedToken cachedToken = new CachedToken(token, ttlSeconds);
            
            LOGGER.logp(Level.FINE, className, "getContainerSecurityToken",
                "Adding token to cache for key ({0}) and time-to-live ({1})",
                new Object [] {key, ttlSeconds});
            putTokenInCache(key, cachedToken);
          } else {
            LOGGER.logp(Level.FINE, className, "getContainerSecurityToken",
                "Token for cache key ({0}) is null", key);
          }

          // The list stays in the map once it is empty, so the next miss finds a size of 1 and
          // starts a new creation. A callback queued while this loop runs also receives this
          // token.
          List<SecurityTokenCallback> callbackQueue = callbackQueueMap.get(key);

          while (callbackQueue.size() > 0) {
            SecurityTokenCallback queuedCallback = callbackQueue.remove(0);
            queuedCallback.executeTokenCallback(token, ttlSeconds);
          }
        }
      });

      LOGGER.exiting(className, "getContainerSecurityToken");
      return;
    }

    // Hey look, we have a token for this lovely lady.  Call the call back for it.
    LOGGER.logp(Level.FINE, className, "getContainerSecurityToken",
        "Found container token in cache for key ({0}) with time-to-live ({1})",
        new Object [] {key, cachedToken.getTtlSeconds()});

    // The reported TTL is the remaining time, not the TTL the token was created with.
    callback.executeTokenCallback(cachedToken.getToken(), cachedToken.getTtlSeconds());
    LOGGER.exiting(className, "getContainerSecurityToken");
  }


  private void createSecurityToken(String owner, String viewer, String container,
      String appUrl, String domain, int moduleId, SecurityTokenCallback callback) {
    
    LOGGER.entering(className, "createSecurityToken",
        new Object [] {owner, viewer, container, appUrl, domain, moduleId, isRemote()});

    // Local creation runs synchronously on the caller's thread. Remote creation runs in a Job, so
    // its callbacks arrive on a job thread.
    if (isRemote()) {
      createRemoteSecurityToken(container, appUrl, domain, moduleId, callback);
    } else {
      createLocalSecurityToken(owner, viewer, container, appUrl, domain, moduleId, callback);
    }
    
    LOGGER.exiting(className, "createSecurityToken");
  }
  
  private void createLocalSecurityToken(String owner, String viewer, String container,
      String appUrl, String domain, int moduleId, SecurityTokenCallback callback) {
    LOGGER.entering(className, "createLocalSecurityToken"); //$NON-NLS-1$

    String securityToken = null;
    // If encoding fails after the TTL was read, the callback still gets a null token with that
    // TTL. If the codec is missing, the TTL is 0.
    int tokenTtlSeconds = 0;
    
    try {
      if (codec == null) {
        throw new Exception("No codec was configured for the SecurityTokenProvider");
      }
      
      tokenTtlSeconds = codec.getTokenTimeToLive(container);

      // Need to generate the fields of the security token, which are:
      // 1. Owner - This is the user we are executing the page for
      // 2. Viewer - This is the user we are executing the page on behalf oh
      // 3. Module ID - Must be 0
      // 4. Container - Usually UNKNOWN
      // 5. Domain - local or remote
      // 6. App Url - URL of the gadget to be rendered
      // 7. App ID - URL of the gadget to be rendered

      Map<String, String> keys = Maps.newHashMap();
      keys.put(AbstractSecurityToken.Keys.OWNER.getKey(), owner);
      keys.put(AbstractSecurityToken.Keys.VIEWER.getKey(), viewer);
      keys.put(AbstractSecurityToken.Keys.CONTAINER.getKey(), container);
      keys.put(AbstractSecurityToken.Keys.APP_URL.getKey(), appUrl);
      // The app ID is given the same value as the app URL.
      keys.put(AbstractSecurityToken.Keys.APP_ID.getKey(), appUrl);
      keys.put(AbstractSecurityToken.Keys.DOMAIN.getKey(), domain);
      keys.put(AbstractSecurityToken.Keys.MODULE_ID.getKey(), String.valueOf(moduleId));

      LOGGER.logp(Level.FINE, className, "createLocalSecurityToken",
          "Creating a security token for values: {0}", keys);

      // Prepare for serialization with an AbstractToken
      AbstractSecurityToken abstractSecurityToken = new SimpleSecurityToken(keys);

      securityToken = codec.encodeToken(abstractSecurityToken);

      LOGGER.exiting(className, "createLocalSecurityToken");
    } catch (Exception e) {
      LOGGER.logp(Level.SEVERE, className, "createLocalSecurityToken", "SecurityTokenFailure", e); //$NON-NLS-1$
    } finally {
      // Always runs, so queued callbacks for the key are released even when creation fails.
      callback.executeTokenCallback(securityToken, tokenTtlSeconds);
    }
  }
  
  private void createRemoteSecurityToken(final String container, final String appUrl, 
      final String domain, final int moduleId, final SecurityTokenCallback callback) {
    
    LOGGER.entering(className, "createRemoteSecurityToken");
    
    Job fetchTokenJob = new Job(FETCH_TOKEN) {
      @Override
      protected IStatus run(IProgressMonitor monitor) {

        InputStream is = null;
        BufferedReader buf = null;
        // Used when there is no app URL, or when the response has no numeric "ttl".
        int tokenTtlSeconds = 3600;
        String securityToken = null;

        try {
          // Only if we have a gadget URL should we call the container
          if (appUrl != null) {

            StringBuilder url = new StringBuilder(200);
            url.append(appUrl);
            url.append(CONTAINER_STGEN);
            url.append(AbstractSecurityToken.Keys.APP_URL.getKey()).append('=').append(URLEncoder.encode(appUrl, "UTF-8"));
            url.append('&').append(AbstractSecurityToken.Keys.MODULE_ID.getKey()).append('=').append(moduleId);
            url.append('&').append(AbstractSecurityToken.Keys.CONTAINER.getKey()).append('=').append(URLEncoder.encode(container, "UTF-8"));
            url.append('&').append(AbstractSecurityToken.Keys.DOMAIN.getKey()).append('=').append(domain);
            url.append('&').append(AbstractSecurityToken.Keys.APP_ID.getKey()).append('=').append(URLEncoder.encode(appUrl, "UTF-8"));
            
            LOGGER.logp(Level.FINE, className, "createRemoteSecurityToken", //$NON-NLS-1$
                "Fetching security token using URL: {0}", url);
            
            URL tokenUrl = new URL(url.toString());
            
            // Now track the stgen latency so we can detect slowness initially and proactively 
            long start = System.currentTimeMillis();
            is = tokenUrl.openStream();
            buf = new BufferedReader(new InputStreamReader(is));

            StringBuilder output = new StringBuilder(300);

            String line;
            while ((line = buf.readLine()) != null) {
              output.append(line).append('\n');
            }
            
            long end = System.currentTimeMillis();

            // The measured latency covers opening the stream and reading the whole body.
            profileRemoteContainerRequest(start, end);
            
            // Expects a JSON object with a string "token" and a numeric "ttl". Any other shape
            // leaves the null token and the 3600-second default.
            Object tokenObject = JsonParser.fromJson(JsonJavaFactory.instanceEx, output.toString());
            
            if (tokenObject instanceof JsonJavaObject) {
              JsonJavaObject containerToken = (JsonJavaObject) tokenObject;
              
              Object object = containerToken.get("token"); //$NON-NLS-1$
              if (object instanceof String) {
                securityToken = (String) object;
              } 

              object = containerToken.get("ttl"); //$NON-NLS-1$
              if (object instanceof Number) {
                tokenTtlSeconds = ((Number) object).intValue();
              } 
              
            } 

            is.close();
          }

          return Status.OK_STATUS;
        } catch (Throwable e) {
          LOGGER.logp(Level.SEVERE, className, "createRemoteSecurityToken", 
              "SecurityTokenFailure", e); //$NON-NLS-1$
          // The callback in finally still runs, with a null token.
          return Status.CANCEL_STATUS;
        } finally {
          if (is != null) {
            IOUtils.closeQuietly(is);
          }
          if (buf != null) {
            IOUtils.closeQuietly(buf);
          }

          callback.executeTokenCallback(securityToken, tokenTtlSeconds);
        }
      }
    };

    fetchTokenJob.schedule();
  }
  
  private void profileRemoteContainerRequest(long start, long end) {
    long latency = end-start;

    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.logp(Level.FINEST, className, "profileRemoteContainerRequest", 
          "Request for the remote container security token took {0} ms.", latency);
    }

    // The threshold is inclusive, so a request taking exactly the threshold in milliseconds also
    // warns.
    if (latency >= slowResponseWarning) {
      if (LOGGER.isLoggable(Level.WARNING)) {
        LOGGER.logp(Level.WARNING, className, "profileRemoteContainerRequest", 
            "The request of the remote container security token was slow. {0} ms.", latency);
      }
    }
  }
  
  /**
   * Optional, so the 10000 ms default stays when the named binding is absent.
   */
  @Inject(optional=true)
  public static void setSlowResponseWarning(
      @Named("shindig.http.client.slow-response-warning") long slowResponseWarning) {
    
    ContainerSecurityTokenProvider.slowResponseWarning = slowResponseWarning;
  }
  
}
