/*
 * Stand-in for the commons module of the proxied fetcher: gives the proxy service that applies
 * the proxy rules (one for the injector).
 */
package com.ibm.fiesta.commons.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.ibm.fiesta.commons.proxy.ProxyConfigProviderImpl;
import com.ibm.mashups.proxy.AjaxProxyServiceHome;

public class ProxiedFetcherModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(AjaxProxyServiceHome.class).toProvider(AjaxProxyServiceHomeProvider.class);
	}

	@Singleton
	public static class AjaxProxyServiceHomeProvider implements Provider<AjaxProxyServiceHome> {

		private final AjaxProxyServiceHome home = new AjaxProxyServiceHome(new ProxyConfigProviderImpl());

		public AjaxProxyServiceHome get() {
			return home;
		}
	}
}
