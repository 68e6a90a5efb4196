/*
 * Checks the container security token provider, which answers through a callback. The callback
 * puts the token, the TTL and whether it ran inside an Eclipse job into a queue, and next reads
 * from that queue with a ten-second limit. The local test decodes a token, sees it reused with a
 * shrinking TTL, and sees it renewed after logout. The remote test uses a JDK HTTP server that
 * holds back its answer until released, to check that two concurrent requests share one fetch on a
 * job thread.
 */
package com.ibm.fiesta.notes.security;

import static org.junit.Assert.*;

import client.ClientFixture;
import client.DesktopClient;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.shindig.auth.SecurityToken;
import org.apache.shindig.auth.SecurityTokenCodec;
import org.apache.shindig.config.ContainerConfig;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.Test;

public class ContainerSecurityTokenProviderTest {

	private static final String APP = "http://localhost/app.xml";
	private final BlockingQueue<List<Object>> results = new LinkedBlockingQueue<List<Object>>();
	/**
	 * currentJob returns non-null only when the callback runs inside a job.
	 */
	private final SecurityTokenCallback callback = (token, ttl) -> results.add(Arrays.asList(token, ttl, Job.getJobManager().currentJob() != null));

	private List<Object> next() throws InterruptedException {
		// Fails instead of hanging when no callback arrives within ten seconds.
		List<Object> result = results.poll(10, TimeUnit.SECONDS);
		assertNotNull(result);
		return result;
	}

	@Test
	public void localTokenDecodesIsCachedAndIsDroppedAtLogout() throws Exception {
		SecurityTokenCodec codec = ClientFixture.injector().getInstance(SecurityTokenCodec.class);
		ContainerConfig config = ClientFixture.injector().getInstance(ContainerConfig.class);
		// The key must not contain U+FFFD, the replacement character that a failed decoding of its
		// bytes would leave.
		assertFalse(((String) config.getProperty("default", "gadgets.securityTokenKey")).contains("\uFFFD"));
		ContainerSecurityTokenProvider provider = ContainerSecurityTokenProvider.getInstance(false);
		provider.getContainerSecurityToken("john", "jane", "default", APP, callback);
		List<Object> first = next();
		SecurityToken token = codec.createToken(Collections.singletonMap(SecurityTokenCodec.SECURITY_TOKEN_NAME, (String) first.get(0)));
		// The app URL serves as both app URL and app id, and the module id is 0.
		assertEquals(Arrays.asList("john", "jane", "default", APP, APP, 0L), Arrays.asList(token.getOwnerId(), token.getViewerId(),
				token.getContainer(), token.getAppUrl(), token.getAppId(), token.getModuleId()));
		int ttl = Integer.parseInt(DesktopClient.settings().getProperty("com.ibm.notes.desktopsets.SE_SECURITY_TOKEN_TTL_SECONDS"));
		assertEquals(ttl, first.get(1));

		// After more than a second, the cached token's remaining TTL must lie strictly between
		// ttl-5 and ttl-1; with 3600, for example, that is 3596 to 3598.
		Thread.sleep(1100);
		provider.getContainerSecurityToken("john", "jane", "default", APP, callback);
		List<Object> cached = next();
		assertEquals(first.get(0), cached.get(0));
		assertTrue((Integer) cached.get(1) < ttl - 1 && (Integer) cached.get(1) > ttl - 5);

		// Logout drops the cached token, so the next call makes a new token with the full TTL.
		DesktopClient.logout();
		provider.getContainerSecurityToken("john", "jane", "default", APP, callback);
		List<Object> renewed = next();
		assertNotEquals(first.get(0), renewed.get(0));
		assertEquals(ttl, renewed.get(1));
	}

	@Test
	public void remoteTokenIsFetchedOnceOnAJobThread() throws Exception {
		ClientFixture.boot();
		CountDownLatch answer = new CountDownLatch(1);
		List<String> paths = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			paths.add(exchange.getRequestURI().getRawPath() + '?' + exchange.getRequestURI().getRawQuery());
			try {
				// The handler blocks until the latch is released, so both requests below are made
				// while the first fetch is still open.
				answer.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// Only the first request gets a token and a later one gets an empty object, so two
			// equal answers together with one recorded path mean that a single fetch served both
			// calls.
			byte[] body = (paths.size() > 1 ? "{}" : "{\"token\": \"remote\", \"ttl\": 120}").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String app = "http://127.0.0.1:" + server.getAddress().getPort();
			ContainerSecurityTokenProvider provider = ContainerSecurityTokenProvider.getInstance(true);
			provider.getContainerSecurityToken("john", "jane", "default", app + "/a&b", callback);
			provider.getContainerSecurityToken("john", "jane", "default", app + "/a&b", callback);
			answer.countDown();
			assertEquals(Arrays.asList("remote", 120, true), next());
			assertEquals(Arrays.asList("remote", 120, true), next());
			String gadget = URLEncoder.encode(app + "/a&b", "UTF-8");
			// The request goes under the app's own path, with u and i both carrying the encoded
			// app URL, so its '&' is encoded only inside the query.
			assertEquals(Arrays.asList("/a&b/container/stgen?u=" + gadget + "&m=0&c=default&d=remote&i=" + gadget), paths);

			provider.getContainerSecurityToken("john", "jane", "default", app + "/b", callback);
			// A further fetch gets {} from the server, which is expected to give a null token with
			// a TTL of 3600.
			assertEquals(Arrays.asList(null, 3600, true), next());
		} finally {
			server.stop(0);
		}
	}
}
