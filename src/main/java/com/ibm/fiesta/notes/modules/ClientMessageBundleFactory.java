/*
 * Fetches message bundles the same way DefaultMessageBundleFactory does. The one difference is
 * that when the system property wizard.metadata.request is true, the network fetch is wrapped in
 * ProxyBypass.set(true) and ProxyBypass.remove(). This mirrors the spec factory, so both kinds of
 * metadata are fetched under the same rule.
 */
package com.ibm.fiesta.notes.modules;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.ibm.fiesta.notes.internal.ProxyBypass;

import java.util.concurrent.ExecutorService;

import org.apache.shindig.common.cache.CacheProvider;
import org.apache.shindig.gadgets.AbstractSpecFactory;
import org.apache.shindig.gadgets.DefaultMessageBundleFactory;
import org.apache.shindig.gadgets.GadgetException;
import org.apache.shindig.gadgets.http.RequestPipeline;
import org.apache.shindig.gadgets.spec.MessageBundle;

/**
 * A wrapper for DefaultMessageBundleFactory that can bypass the proxy rules for metadata fetch
 */
@Singleton
public class ClientMessageBundleFactory extends DefaultMessageBundleFactory {
	@Inject
	public ClientMessageBundleFactory(ExecutorService executor, RequestPipeline requestPipeline,
	                         CacheProvider cacheProvider,
	                         @Named("shindig.cache.xml.refreshInterval") long defaultExpiration) {
		super(executor, requestPipeline, cacheProvider, defaultExpiration);
	}

	/* (non-Javadoc)
	 * @see org.apache.shindig.gadgets.AbstractSpecFactory#fetchFromNetwork(org.apache.shindig.gadgets.AbstractSpecFactory.Query)
	 */
	@Override
	protected MessageBundle fetchFromNetwork(AbstractSpecFactory.Query query)
			throws AbstractSpecFactory.SpecRetrievalFailedException, GadgetException {
		
		//Check for metadata request in System property
		if (Boolean.getBoolean("wizard.metadata.request")) {
			// The property is read on every fetch, so changing it at run time affects the next
			// bundle fetch.
			try {
				ProxyBypass.set(true);
				return super.fetchFromNetwork(query);
			} finally {
				// Removal sits in finally so the flag is cleared even when the parent throws a
				// retrieval or gadget exception.
				ProxyBypass.remove();
			}
		} else {
			return super.fetchFromNetwork(query);
		}
	}
}
