/*
 * Supplies two bindings: HttpFetcher goes to ClientProxiedHttpFetcher, and AjaxProxyServiceHome
 * comes from the provider nested in ProxiedFetcherModule. Because configure does not call super,
 * only these two bindings come from this module.
 */
package com.ibm.fiesta.notes.modules;

import com.ibm.fiesta.commons.modules.ProxiedFetcherModule;
import com.ibm.fiesta.notes.internal.ClientProxiedHttpFetcher;
import com.ibm.mashups.proxy.AjaxProxyServiceHome;

import org.apache.shindig.gadgets.http.HttpFetcher;

public class ClientProxiedFetcherModule extends ProxiedFetcherModule {

	/**
	 * Binds {@link ClientProxiedHttpFetcher} as the default implementation of {@link HttpFetcher}.
	 */
	@Override
	protected void configure() {
		bind(HttpFetcher.class).to(ClientProxiedHttpFetcher.class);
		bind(AjaxProxyServiceHome.class).toProvider(ProxiedFetcherModule.AjaxProxyServiceHomeProvider.class); 
	}

}
