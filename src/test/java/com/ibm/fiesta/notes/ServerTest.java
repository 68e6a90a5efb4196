/*
 * Exercises, over HTTP, the gadget server that the test client starts. The tests cover rendering a
 * gadget served from the test resources, metadata and JSON-RPC calls, fetches that pass or fail
 * the proxy rules, settings that reach the injector, and the security-token values of the
 * container config. start computes the base URL, the gadget's URL and its encoded form once for
 * all the tests.
 */
package com.ibm.fiesta.notes;

import static org.junit.Assert.*;

import client.ClientFixture;
import client.DesktopClient;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.ibm.fiesta.notes.internal.config.NotesJsonContainerConfig;
import com.ibm.fiesta.notes.modules.InjectUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Properties;

import org.apache.shindig.config.ContainerConfig;
import org.apache.shindig.expressions.Expressions;
import org.junit.BeforeClass;
import org.junit.Test;

/** The gadget server as the client starts it. */
public class ServerTest {

	/**
	 * base ends in the context root, url points at the test resource server, and gadget is url
	 * encoded for use in query parameters.
	 */
	private static String base, url, gadget;

	@BeforeClass
	public static void start() throws Exception {
		base = ClientFixture.start();
		url = ClientFixture.files() + "gadgets/hello.xml";
		// Encoding stops the gadget URL's own ':', '/' and '?' from being read as part of the
		// outer query.
		gadget = URLEncoder.encode(url, "UTF-8");
	}

	/**
	 * A null json makes a GET and any other value makes a POST; the result starts with the status
	 * code.
	 */
	private static String get(String path, String json) throws Exception {
		return ClientFixture.fetch(base + path, json);
	}

	@Test
	public void rendersWithTheLocalProxy() throws Exception {
		String page = get("gadgets/ifr?url=" + gadget, null);
		assertTrue(page, page.startsWith("200 ") && page.contains("<style>div{color:red}</style>") && page.contains("<div>Hello from a test gadget"));
		// The rendered page must name the proxy at the client's own port, which is known only once
		// the server is running.
		assertTrue(page.contains("\"proxyUrl\":\"//localhost:" + new URL(base).getPort() + "/fiesta/gadgets/proxy"));
	}

	@Test
	public void metadataAndJsonRpc() throws Exception {
		String meta = get(FiestaConstants.getMetadataFragment(), "{\"context\":{\"container\":\"default\"},\"gadgets\":[{\"url\":\"" + url + "\",\"moduleId\":0}]}");
		assertTrue(meta, meta.startsWith("200 ") && meta.contains("\"title\":\"Hello\""));
		// Asks for the same gadget through the JSON-RPC batch form, requesting only the title
		// field.
		String rpc = get(FiestaConstants.getOsApiMetadataFragment(), "[{\"method\":\"gadgets.metadata\",\"id\":\"m\",\"params\":{\"ids\":[\"" + url
				+ "\"],\"container\":\"default\",\"fields\":[\"modulePrefs.title\"]}}]");
		assertTrue(rpc, rpc.contains("\"modulePrefs\":{\"title\":\"Hello\""));
	}

	@Test
	public void fetchesThroughTheProxyRules() throws Exception {
		String request = "gadgets/makeRequest?httpMethod=GET&bypassSpecCache=0&gadget=" + gadget + "&url=";
		// The gadget's own URL passes the rules and yields rc 200. A URL the rules deny yields rc
		// 403, the status ClientProxiedHttpFetcher returns without fetching.
		assertTrue(get(request + gadget, null).contains("\"rc\":200"));
		assertTrue(get(request + "http://denied.example/", null).contains("\"rc\":403"));
		assertTrue(get("gadgets/proxy?container=default&url=" + gadget, null).contains("Hello from a test gadget"));
		// The proxy servlet passes the 403 on as its own HTTP status.
		assertTrue(get("gadgets/proxy?container=default&url=http://denied.example/", null).startsWith("403 "));
	}

	@Test
	public void settingsReachTheServer() throws Exception {
		Injector injector = ClientFixture.injector();
		// The value is expected to come from the settings the client was started with.
		assertEquals("7000", injector.getInstance(Key.get(String.class, Names.named("shindig.http.client.slow-response-warning"))));
		assertTrue(InjectUtil.getFeatureRegistryProvider().get(null).getAllFeatureNames().containsAll(Arrays.asList("core.io", "pubsub-2")));
		assertTrue(get("gadgets/js/pubsub-2.js", null).contains("feature=pubsub-2"));
	}

	@Test
	public void tokenSettingsOfTheContainerConfig() throws Exception {
		Injector injector = ClientFixture.injector();
		String key = NotesJsonContainerConfig.SECURITY_TOKEN_KEY, ttl = NotesJsonContainerConfig.SECURITY_TOKEN_TTL_KEY, type = NotesJsonContainerConfig.SECURITY_TOKEN_TYPE_KEY;
		Properties settings = DesktopClient.settings();
		String node = "com.ibm.notes.desktopsets.";
		// Without these two settings the config falls back to its defaults; the old values are
		// kept so they can be put back afterwards.
		Object oldTtl = settings.remove(node + "SE_SECURITY_TOKEN_TTL_SECONDS"), oldType = settings.remove(node + "SE_SECURITY_TOKEN_TYPE");
		try {
			ContainerConfig defaults = newConfig(injector);
			assertEquals("secure", defaults.getString("default", type));
			assertEquals(3600, defaults.getInt("default", ttl));
			// A freshly built config must get a token key different from the running config's key.
			assertNotEquals(injector.getInstance(ContainerConfig.class).getString("default", key), defaults.getString("default", key));
			settings.setProperty(node + "SE_SECURITY_TOKEN_TTL_SECONDS", "60");
			settings.setProperty(node + "SE_SECURITY_TOKEN_TYPE", "insecure");
			ContainerConfig set = newConfig(injector);
			assertEquals("insecure", set.getString("default", type));
			assertEquals(60, set.getInt("default", ttl));
		} finally {
			settings.put(node + "SE_SECURITY_TOKEN_TTL_SECONDS", oldTtl);
			settings.put(node + "SE_SECURITY_TOKEN_TYPE", oldType);
		}
	}

	private static ContainerConfig newConfig(Injector injector) throws Exception {
		// A new config is built on each call so that it reads the settings as they stand at that
		// moment, not as the injector's instance read them.
		return new NotesJsonContainerConfig("res://containers/default/container.js", null, null, "/fiesta", injector.getInstance(Expressions.class));
	}
}
