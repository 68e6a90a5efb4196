/*
 * Stand-in for the client web container's listener service for its http settings (scheme,
 * address, port). The client stand-in (client.DesktopClient) calls the registered services.
 */
package com.ibm.pvc.webcontainer.listeners;

import java.util.Dictionary;

public interface HttpSettingListener {

	void settingsAdded(String key, Dictionary changes);

	void settingsModified(String key, Dictionary changes);

	void settingsRemoved(String key);
}
