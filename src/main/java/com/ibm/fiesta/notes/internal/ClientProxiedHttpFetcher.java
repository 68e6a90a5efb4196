package com.ibm.fiesta.notes.internal;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ibm.mashups.proxy.AjaxProxyServiceHome;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.shindig.gadgets.GadgetException;
import org.apache.shindig.gadgets.http.BasicHttpFetcher;
import org.apache.shindig.gadgets.http.HttpFetcher;
import org.apache.shindig.gadgets.http.HttpRequest;
import org.apache.shindig.gadgets.http.HttpResponse;
import org.apache.shindig.gadgets.http.HttpResponseBuilder;

/**
 * The fetcher of the gadget server: a request the proxy rules deny is answered 403 without being
 * fetched, unless {@link ProxyBypass} is set on its thread; the others are fetched directly.
 */
@Singleton
public class ClientProxiedHttpFetcher implements HttpFetcher {

	private static final Logger LOGGER = Logger.getLogger(ClientProxiedHttpFetcher.class.getName());

	private final BasicHttpFetcher fetcher;
	private final AjaxProxyServiceHome proxyService;

	@Inject
	public ClientProxiedHttpFetcher(BasicHttpFetcher fetcher, AjaxProxyServiceHome proxyService) {
		this.fetcher = fetcher;
		this.proxyService = proxyService;
	}

	public HttpResponse fetch(HttpRequest request) throws GadgetException {
		String url = request.getUri().toString();
		if (!ProxyBypass.isSet() && !proxyService.isAllowed(url)) {
			LOGGER.logp(Level.FINE, ClientProxiedHttpFetcher.class.getName(), "fetch", "The proxy rules deny {0}", url); //$NON-NLS-1$ //$NON-NLS-2$
			return new HttpResponseBuilder().setHttpStatusCode(HttpResponse.SC_FORBIDDEN).create();
		}
		return fetcher.fetch(request);
	}
}
