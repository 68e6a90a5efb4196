/*
 * Stand-in for the desktop client that loads this plug-in (not a rebuild of it): boots the OSGi
 * framework and the Eclipse platform, starts FiestaPlugin, provides the document summary property
 * source that the client gives, tells the http settings services the web container's scheme,
 * address and port, and runs the gadget server's web app in Jetty. Its settings file is a
 * properties file that the other stand-ins read (see client.properties).
 *
 * Start: java DesktopClient <port> <settings file>
 */
package client;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.fiesta.notes.FiestaConstants;
import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;
import com.ibm.rcp.offline.api.service.NetworkAwareBase;
import com.ibm.workplace.notes.dbhandler.internal.DbLifecycleService;
import com.ibm.workplace.notes.security.login.NotesLoginContextService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class DesktopClient {

	private static final Properties SETTINGS = new Properties();
	private static BundleContext context;

	/** The settings file as loaded; the stand-ins read it live, so a change shows at once. */
	public static Properties settings() {
		return SETTINGS;
	}

	/** A preference node holding the settings whose keys start with the prefix, without it. */
	public static IEclipsePreferences preferences(String prefix) {
		IEclipsePreferences node = (IEclipsePreferences) new EclipsePreferences().node(prefix);
		for (String key : SETTINGS.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				node.put(key.substring(prefix.length()), SETTINGS.getProperty(key));
			}
		}
		return node;
	}

	/** Loads the settings, then boots the framework, the platform and the plug-in (once). */
	public static synchronized BundleContext boot(File settingsFile) throws Exception {
		try (InputStream in = new FileInputStream(settingsFile)) {
			SETTINGS.load(in);
		}
		if (context == null) {
			Map<String, String> config = new HashMap<String, String>();
			config.put("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
			framework.start();
			context = framework.getBundleContext();
			InternalPlatform.getDefault().start(context);
			new FiestaPlugin().start(context);
			Platform.getAdapterManager().registerAdapters(new PropertySourceFactory(), DocumentSummary.class);
		}
		return context;
	}

	/** Boots, tells the web container's http settings, and serves the web app on the port. */
	public static synchronized Server start(int port, File settingsFile) throws Exception {
		boot(settingsFile);
		Hashtable<String, Object> http = new Hashtable<String, Object>();
		http.put("http.scheme", "http"); //$NON-NLS-1$ //$NON-NLS-2$
		http.put("http.address", SETTINGS.getProperty("http.address", "ALL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		http.put("http.port", new Integer[] {port}); //$NON-NLS-1$
		for (ServiceReference<HttpSettingListener> ref : context.getServiceReferences(HttpSettingListener.class, null)) {
			context.getService(ref).settingsModified("http", http); //$NON-NLS-1$
		}

		URL webXml = FiestaPlugin.class.getResource("/WEB-INF/web.xml"); //$NON-NLS-1$
		WebAppContext web = new WebAppContext();
		String root = FiestaConstants.getContextRoot();
		web.setContextPath(root.length() > 1 ? root.substring(0, root.length() - 1) : root);
		web.setDescriptor(webXml.toExternalForm());
		web.setResourceBase(new URL(webXml, "..").toExternalForm()); //$NON-NLS-1$
		web.setClassLoader(DesktopClient.class.getClassLoader());
		web.setThrowUnavailableOnStartupException(true);
		Server server = new Server(port);
		server.setHandler(web);
		server.start();
		return server;
	}

	/** The user logs out: the login service's listeners hear it before the logout. */
	public static void logout() {
		NotesLoginContextService.preLogout();
	}

	/** A database has replicated. */
	public static void replicated(String server, String file) {
		DbLifecycleService.getService().fireReplicated(null, server, file);
	}

	/** The network came back. */
	public static void reconnected() {
		NetworkAwareBase.fireReconnected();
	}

	public static void main(String[] args) throws Exception {
		try {
			Server server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "client.properties")); //$NON-NLS-1$
			System.out.println("Gadget server at http://localhost:" + args[0] + FiestaConstants.getContextRoot()); //$NON-NLS-1$
			server.join();
		} catch (Exception e) {
			// the framework's threads would keep a failed start alive
			e.printStackTrace();
			System.exit(1);
		}
	}

	/** The client's property source of a document summary: its fields, by name. */
	private static class PropertySourceFactory implements IAdapterFactory {

		@Override
		public <T> T getAdapter(Object adaptable, Class<T> type) {
			final Map<String, String> fields = ((DocumentSummary) adaptable).getFields();
			return type.cast(new IPropertySource() {
				public Object getEditableValue() {
					return this;
				}

				public IPropertyDescriptor[] getPropertyDescriptors() {
					return fields.keySet().stream().map(name -> new PropertyDescriptor(name, name)).toArray(IPropertyDescriptor[]::new);
				}

				public Object getPropertyValue(Object id) {
					return fields.get(id);
				}

				public boolean isPropertySet(Object id) {
					return fields.containsKey(id);
				}

				public void resetPropertyValue(Object id) {
				}

				public void setPropertyValue(Object id, Object value) {
				}
			});
		}

		@Override
		public Class<?>[] getAdapterList() {
			return new Class<?>[] {IPropertySource.class};
		}
	}
}
