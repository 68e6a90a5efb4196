/*
 * Stand-in for the mail client's database lifecycle listener.
 */
package com.ibm.workplace.notes.dbhandler;

import java.net.URI;

public interface IDbLifecycleListener {

	void dbReplicated(URI uri, String server, String file);
}
