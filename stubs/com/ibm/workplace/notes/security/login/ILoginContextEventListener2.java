/*
 * Stand-in for the mail client's login context listener.
 */
package com.ibm.workplace.notes.security.login;

import com.ibm.rcp.security.auth.events.LoginContextEvent;

public interface ILoginContextEventListener2 {

	void handlePreLogoutCheck(LoginContextEvent2 event);

	void handleLogin(LoginContextEvent event);

	void handleLogout(LoginContextEvent event);
}
