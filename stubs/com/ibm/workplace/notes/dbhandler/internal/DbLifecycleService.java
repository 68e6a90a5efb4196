/*
 * Stand-in for the mail client's database lifecycle service: keeps its listeners and tells them
 * of a replication, which the client stand-in reports.
 */
package com.ibm.workplace.notes.dbhandler.internal;

import com.ibm.workplace.notes.dbhandler.IDbLifecycleListener;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DbLifecycleService {

	private static final DbLifecycleService SERVICE = new DbLifecycleService();
	private final List<IDbLifecycleListener> listeners = new CopyOnWriteArrayList<IDbLifecycleListener>();

	public static DbLifecycleService getService() {
		return SERVICE;
	}

	public void addListener(IDbLifecycleListener listener) {
		listeners.add(listener);
	}

	public void fireReplicated(URI uri, String server, String file) {
		for (IDbLifecycleListener listener : listeners) {
			listener.dbReplicated(uri, server, file);
		}
	}
}
