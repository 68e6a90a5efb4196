package com.ibm.fiesta.notes.security;

/**
 * A callback for the execution of a security token operation.
 */
public interface SecurityTokenCallback {

	/**
	 * Callback for token provisioning.
	 * @param token The token returned into callback.
	 * @param timeToLive The remaining validity of the token.
	 */
	public void executeTokenCallback(String token, int timeToLive);
}
