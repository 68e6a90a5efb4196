/*
 * Stand-in for the mail client's login service: keeps its listeners (shared by every instance)
 * and tells them of a coming logout, which the client stand-in announces.
 */
package com.ibm.workplace.notes.security.login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotesLoginContextService {

	private static final List<ILoginContextEventListener2> LISTENERS = new CopyOnWriteArrayList<ILoginContextEventListener2>();

	public void addListener(ILoginContextEventListener2 listener) {
		LISTENERS.add(listener);
	}

	public static void preLogout() {
		LoginContextEvent2 event = new LoginContextEvent2(NotesLoginContextService.class);
		for (ILoginContextEventListener2 listener : LISTENERS) {
			listener.handlePreLogoutCheck(event);
		}
	}
}
