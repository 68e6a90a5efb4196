/*
 * Stand-in for the client's network monitor base: init() registers the monitor, and a
 * reconnection, which the client stand-in reports, calls reconnected() on each one.
 */
package com.ibm.rcp.offline.api.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkAwareBase {

	private static final List<NetworkAwareBase> MONITORS = new CopyOnWriteArrayList<NetworkAwareBase>();

	protected void init() {
		MONITORS.add(this);
	}

	public void reconnected() {
	}

	public static void fireReconnected() {
		for (NetworkAwareBase monitor : MONITORS) {
			monitor.reconnected();
		}
	}
}
