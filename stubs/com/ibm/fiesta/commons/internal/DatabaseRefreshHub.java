/*
 * Stand-in for the commons refresh hub: tells its listeners that some data read from databases
 * has changed.
 */
package com.ibm.fiesta.commons.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseRefreshHub {

	public enum Reason {
		PROXY
	}

	public interface Listener {
		void dataUpdated(Reason reason);
	}

	private static final DatabaseRefreshHub INSTANCE = new DatabaseRefreshHub();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	public static DatabaseRefreshHub getInstance() {
		return INSTANCE;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void dataUpdated(Reason reason) {
		for (Listener listener : listeners) {
			listener.dataUpdated(reason);
		}
	}
}
