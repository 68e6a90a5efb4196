/*
 * Stand-in for the mail client's login context event (the pre-logout check).
 */
package com.ibm.workplace.notes.security.login;

import com.ibm.rcp.security.auth.events.LoginContextEvent;

public class LoginContextEvent2 extends LoginContextEvent {

	private static final long serialVersionUID = 1L;

	public LoginContextEvent2(Object source) {
		super(source);
	}
}
