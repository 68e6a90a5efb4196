/*
 * Activates the bundle. start publishes the plugin as the shared default and registers an
 * HttpSettingListener service whose callbacks write the web container's host and port into
 * volatile fields. It also registers adapter factories for attachments, live names, document
 * summaries and text selections with the platform adapter manager. stop undoes these steps in
 * reverse: it unregisters the factories and the listener service, then clears the default
 * instance, so getDefault returns null once the bundle has stopped. Until the listener reports
 * them, getHost returns null and getPort returns -1.
 */
package com.ibm.fiesta.notes.internal;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.fiesta.notes.FiestaHttpSettingsListener;
import com.ibm.fiesta.notes.adapters.AttachmentFactory;
import com.ibm.fiesta.notes.adapters.LiveNameAdapterFactory;
import com.ibm.fiesta.notes.adapters.NotesDocumentSummaryFactory;
import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.rcp.ui.IAttachment;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.text.ITextSelection;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The bundle's activator: keeps the web container's host and port, and registers the adapter
 * factories that turn client objects into OpenSocial data.
 */
public class FiestaPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.fiesta.notes"; //$NON-NLS-1$

	private static final Logger LOGGER = Logger.getLogger(PLUGIN_ID);
	private static final ResourceBundle RESOURCES = ResourceBundle.getBundle(FiestaPlugin.class.getPackage().getName() + ".plugin"); //$NON-NLS-1$

	private static FiestaPlugin plugin;

	/**
	 * Volatile so that a value written by a listener callback is seen by readers on other threads.
	 */
	private volatile String host;
	/**
	 * -1 means no port has been reported yet.
	 */
	private volatile int port = -1;
	private ServiceRegistration<HttpSettingListener> httpSettings;
	/**
	 * Kept in a field so that stop unregisters the same instance start registered; the other
	 * factories are shared instances from getInstance.
	 */
	private final IAdapterFactory attachments = new AttachmentFactory();

	public static FiestaPlugin getDefault() {
		return plugin;
	}

	public static Logger getLogger() {
		return LOGGER;
	}

	/**
	 * The string for the key in the plugin's resource bundle, or the key itself when it has none.
	 */
	public static String getResourceString(String key) {
		try {
			return RESOURCES.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Published as the instance getDefault returns until stop clears it.
		plugin = this;
		// The anonymous listener writes straight into this plugin's fields. The null argument
		// registers it with no service properties.
		httpSettings = context.registerService(HttpSettingListener.class, new FiestaHttpSettingsListener() {
			@Override
			protected void setPort(int port) {
				FiestaPlugin.this.port = port;
			}

			@Override
			protected void setHost(String host) {
				FiestaPlugin.this.host = host;
			}
		}, null);

		IAdapterManager manager = Platform.getAdapterManager();
		manager.registerAdapters(attachments, IAttachment.class);
		// One factory serves both LiveName and LiveNameSelection, so the single unregisterAdapters
		// call in stop removes both registrations.
		manager.registerAdapters(LiveNameAdapterFactory.getInstance(), LiveName.class);
		manager.registerAdapters(LiveNameAdapterFactory.getInstance(), LiveNameSelection.class);
		manager.registerAdapters(NotesDocumentSummaryFactory.getInstance(), DocumentSummary.class);
		manager.registerAdapters(NotesDocumentSummaryFactory.getInstance(), ITextSelection.class);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		IAdapterManager manager = Platform.getAdapterManager();
		manager.unregisterAdapters(attachments);
		manager.unregisterAdapters(LiveNameAdapterFactory.getInstance());
		manager.unregisterAdapters(NotesDocumentSummaryFactory.getInstance());
		// httpSettings is set only in start, so stop relies on start having completed.
		httpSettings.unregister();
		plugin = null;
		super.stop(context);
	}
}
