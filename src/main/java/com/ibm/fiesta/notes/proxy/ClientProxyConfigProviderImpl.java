/*
 * Adds nothing to ProxyConfigProviderImpl, so the client uses that inherited behaviour unchanged.
 */
package com.ibm.fiesta.notes.proxy;

import com.ibm.fiesta.commons.proxy.ProxyConfigProviderImpl;

public class ClientProxyConfigProviderImpl extends ProxyConfigProviderImpl {

}
