/*
 * Checks how the client's proxy rules decide fetches and when the rules are read again. The rules
 * come from settings entries keyed per database, toolbox.nsf or local.nsf, and the admin
 * preferences choose which database is the catalog. The tests change these values, call the
 * injector's HttpFetcher or the gadget server, and restore the state afterwards.
 */
package com.ibm.fiesta.notes.proxy;

import static org.junit.Assert.*;

import client.ClientFixture;
import client.DesktopClient;
import com.ibm.fiesta.commons.internal.proxy.ProxyRulesXMLProvider;
import com.ibm.fiesta.notes.internal.ProxyBypass;
import com.ibm.rcp.toolbox.admin.PolicyUtil;

import java.net.URLEncoder;
import java.util.Properties;

import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.gadgets.GadgetContext;
import org.apache.shindig.gadgets.GadgetException;
import org.apache.shindig.gadgets.GadgetSpecFactory;
import org.apache.shindig.gadgets.http.HttpFetcher;
import org.apache.shindig.gadgets.http.HttpRequest;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClientProxyRulesTest {

	private static final String RULES = "doc|toolbox.nsf|ProxyRules|proxy|Rules";
	private static final String LOCAL_RULES = "doc|local.nsf|ProxyRules|proxy|Rules";
	private static final Properties SETTINGS = DesktopClient.settings();
	/**
	 * Admin preferences of the client; their catalog keys choose the database the rules are read
	 * from.
	 */
	private static IEclipsePreferences admin;
	private static String host;

	@BeforeClass
	public static void start() throws Exception {
		ClientFixture.start();
		admin = PolicyUtil.getAdminPreferences();
		host = ClientFixture.files();
	}

	@AfterClass
	public static void restore() throws Exception {
		// After all tests, each admin key is reset from its admin.* copy in the settings, or
		// removed where there is none. The reconnect then makes the rules be read again.
		SETTINGS.remove(LOCAL_RULES);
		for (String key : new String[] {"toolboxCatalogServer", "toolboxCatalogDBName", "toolboxCatalogLocalDBName", "other"}) {
			String value = SETTINGS.getProperty("admin." + key);
			if (value == null) {
				admin.remove(key);
			} else {
				admin.put(key, value);
			}
		}
		DesktopClient.reconnected();
	}

	@Test
	public void dbName() throws Exception {
		ProxyRulesXMLProvider provider = ClientFixture.injector().getInstance(ProxyRulesXMLProvider.class);
		// Each case is local name, catalog name, expected database. A local name wins, with
		// backslashes turned into slashes; an empty local name falls back to the catalog; a '.' in
		// either place, or an empty catalog, gives toolbox.nsf.
		String[][] cases = {{"dir\\local.nsf", "cat.nsf", "dir/local.nsf"}, {"", "cat.nsf", "cat.nsf"},
				{".", "cat.nsf", "toolbox.nsf"}, {"", ".", "toolbox.nsf"}, {"", "", "toolbox.nsf"}};
		for (String[] names : cases) {
			admin.put("toolboxCatalogLocalDBName", names[0]);
			admin.put("toolboxCatalogDBName", names[1]);
			assertEquals(names[2], provider.getDBName());
		}
	}

	private static boolean allowed() throws Exception {
		HttpFetcher fetcher = ClientFixture.injector().getInstance(HttpFetcher.class);
		// Any status other than 403 counts as allowed, so a 404 for a missing page still passes.
		return fetcher.fetch(new HttpRequest(Uri.parse(host + "page"))).getHttpStatusCode() != 403;
	}

	@Test
	public void rulesAreReadAgainOnTheirChangesOnly() throws Exception {
		String allow = SETTINGS.getProperty(RULES);
		try {
			assertTrue(allowed());
			// Changing the rules alone is not enough. They are expected to be read again only on
			// replication of their database, a change of catalog settings, or a reconnect.
			SETTINGS.setProperty(RULES, "deny *");
			// Replicating another database and changing an unrelated admin key must both leave the
			// old rules in force.
			DesktopClient.replicated("Catalog/Org", "other.nsf");
			admin.put("other", "x");
			assertTrue(allowed());
			DesktopClient.replicated("Catalog/Org", "toolbox.nsf");
			assertFalse(allowed());
			SETTINGS.setProperty(RULES, allow);
			// A change of catalog server reloads the rules, so the restored rules allow the fetch
			// again.
			admin.put("toolboxCatalogServer", "Other/Org");
			assertTrue(allowed());
			SETTINGS.setProperty(LOCAL_RULES, "deny *");
			// Switching the catalog to local.nsf reads its deny-all rules; the local name set next
			// takes precedence again.
			admin.put("toolboxCatalogDBName", "local.nsf");
			assertFalse(allowed());
			admin.put("toolboxCatalogLocalDBName", "toolbox.nsf");
			assertTrue(allowed());
			SETTINGS.setProperty(RULES, "deny *");
			DesktopClient.reconnected();
			assertFalse(allowed());
		} finally {
			SETTINGS.setProperty(RULES, allow);
		}
	}

	@Test
	public void deniedGadgetIsFetchedForMetadataOnly() throws Exception {
		// nocache=1 stops a spec cached by an earlier request from hiding the denial.
		String url = ClientFixture.start() + "gadgets/ifr?nocache=1&url=" + URLEncoder.encode(host + "proxy/gadget.xml", "UTF-8");
		String allow = SETTINGS.getProperty(RULES);
		String metadata = System.getProperty("wizard.metadata.request");
		// Denies every URL under the test file server ahead of the usual rules; the reconnect puts
		// this into effect.
		SETTINGS.setProperty(RULES, "deny " + host + "*," + allow);
		DesktopClient.reconnected();
		try {
			String denied = ClientFixture.fetch(url, null);
			assertTrue(denied, denied.startsWith("403 Unable to retrieve spec"));
			// With this property set, the spec is expected to be fetched past the rules, so the
			// page renders.
			System.setProperty("wizard.metadata.request", "true");
			String rendered = ClientFixture.fetch(url, null);
			assertTrue(rendered, rendered.startsWith("200") && rendered.contains("Hello from the bundle"));
			try {
				ClientFixture.injector().getInstance(GadgetSpecFactory.class).getGadgetSpec(new GadgetContext() {
					public Uri getUrl() {
						return Uri.parse(host + "missing.xml");
					}

					public boolean getIgnoreCache() {
						return true;
					}
				});
				fail();
			} catch (GadgetException e) {
				// A failed spec fetch must still clear the per-thread bypass, or later fetches on
				// this thread would skip the rules.
				assertFalse(ProxyBypass.isSet());
			}
		} finally {
			if (metadata == null) {
				System.clearProperty("wizard.metadata.request");
			} else {
				System.setProperty("wizard.metadata.request", metadata);
			}
			SETTINGS.setProperty(RULES, allow);
			DesktopClient.reconnected();
		}
	}
}
