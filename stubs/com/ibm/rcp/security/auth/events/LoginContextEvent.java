/*
 * Stand-in for the client's login context event.
 */
package com.ibm.rcp.security.auth.events;

import java.util.EventObject;

public class LoginContextEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public LoginContextEvent(Object source) {
		super(source);
	}
}
