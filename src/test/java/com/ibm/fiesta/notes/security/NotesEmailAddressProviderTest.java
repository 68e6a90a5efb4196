package com.ibm.fiesta.notes.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import client.ClientFixture;
import client.DesktopClient;
import com.google.inject.Guice;
import com.ibm.fiesta.commons.EmailAddressProvider;
import com.ibm.fiesta.commons.IdUtil;
import com.ibm.rcp.toolbox.admin.PolicyUtil;

import java.lang.reflect.Proxy;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

import org.junit.BeforeClass;
import org.junit.Test;

/** Addresses from the current location, the catalog server's directory and the local one. */
public class NotesEmailAddressProviderTest {

	private static final String LOCATION = "doc|names.nsf|Locations|Office|ImailAddress";
	private static EmailAddressProvider provider;
	private final Session session = NotesFactory.createSession();

	@BeforeClass
	public static void boot() throws Exception {
		ClientFixture.boot();
		// requestStaticInjection fills IdUtil's static provider, so getShindigId resolves names
		// through this same provider.
		provider = Guice.createInjector(binder -> {
			binder.bind(EmailAddressProvider.class).to(NotesEmailAddressProvider.class);
			binder.requestStaticInjection(IdUtil.class);
		}).getInstance(EmailAddressProvider.class);
	}

	private static void catalog(String server) {
		PolicyUtil.getAdminPreferences().put("toolboxCatalogServer", server);
	}

	@Test
	public void currentUser() throws Exception {
		assertEquals("jane.office@org.example", provider.getPrimaryEmailAddress(session, null));
		String address = DesktopClient.settings().getProperty(LOCATION);
		// A hierarchical name with a domain, not an internet address, so the location no longer
		// gives one and the test expects the catalog server's directory to answer.
		DesktopClient.settings().setProperty(LOCATION, "Jane Doe/Org@Domain");
		try {
			assertEquals("jane.catalog@org.example", provider.getPrimaryEmailAddress(session, null));
			// An unreachable catalog server: the test expects the provider to fall back to the
			// local directory.
			catalog("Gone/Org");
			assertEquals("jane@org.example", provider.getPrimaryEmailAddress(session, null));
			// A session that fails getDirectory for any server except "" (the local directory), so
			// only local lookups succeed.
			Session down = (Session) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Session.class},
					(proxy, method, args) -> {
						if (method.getName().equals("getDirectory") && !"".equals(args[0])) {
							throw new NotesException("Server not responding");
						}
						return method.invoke(session, args);
					});
			assertEquals("jane@org.example", provider.getPrimaryEmailAddress(down, null));
		} finally {
			DesktopClient.settings().setProperty(LOCATION, address);
			// Puts back the catalog server that the other tests expect.
			catalog("Catalog/Org");
		}
	}

	@Test
	public void namedUser() throws Exception {
		assertEquals("jane@org.example", provider.getPrimaryEmailAddress(session, "CN=Jane Doe/O=Org"));
		assertEquals("ann@org.example", provider.getPrimaryEmailAddress(session, "Ann Poe"));
		// An unknown name with every source reachable gives null, not an exception.
		assertNull(provider.getPrimaryEmailAddress(session, "Nobody"));
	}

	@Test(expected = NotesException.class)
	public void unreachableLastSourceFails() throws Exception {
		catalog("Gone/Org");
		try {
			// Unlike the null for Nobody in namedUser, here the catalog server is unreachable, so
			// the NotesException is expected to reach the caller.
			provider.getPrimaryEmailAddress(session, "Nobody");
		} finally {
			catalog("Catalog/Org");
		}
	}
}
