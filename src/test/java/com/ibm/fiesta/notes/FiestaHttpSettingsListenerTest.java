/*
 * Checks how the plugin's HTTP settings listener updates the stored host and port. The listener is
 * looked up as a service of the running bundle and fed settings tables built by settings.
 */
package com.ibm.fiesta.notes;

import static org.junit.Assert.*;

import client.ClientFixture;
import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;

import java.util.Hashtable;

import org.junit.Test;
import org.osgi.framework.BundleContext;

public class FiestaHttpSettingsListenerTest {

	@Test
	public void httpSettingsRules() throws Exception {
		ClientFixture.start();
		FiestaPlugin plugin = FiestaPlugin.getDefault();
		BundleContext context = plugin.getBundle().getBundleContext();
		HttpSettingListener listener = context.getService(context.getServiceReference(HttpSettingListener.class));
		int port = plugin.getPort();
		// An https scheme is expected to leave the host at localhost and the port unchanged.
		listener.settingsModified("http", settings("https", "other.example", 1));
		assertEquals("localhost", plugin.getHost());
		assertEquals(port, plugin.getPort());
		// Here the address becomes the host, but a port given as the string "81" must not change
		// the port.
		listener.settingsModified("http", settings("http", "gadgets.example", "81"));
		assertEquals("gadgets.example", plugin.getHost());
		assertEquals(port, plugin.getPort());
		// The address ALL must bring the host back to localhost.
		listener.settingsModified("http", settings("http", "ALL", new Integer[] {port}));
		assertEquals("localhost", plugin.getHost());
	}

	private static Hashtable<String, Object> settings(String scheme, String address, Object port) {
		Hashtable<String, Object> settings = new Hashtable<String, Object>();
		settings.put("http.scheme", scheme);
		settings.put("http.address", address);
		settings.put("http.port", port);
		return settings;
	}
}
