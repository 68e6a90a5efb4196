/*
 * Fetches gadget specs the same way DefaultGadgetSpecFactory does. The one difference is that when
 * the system property wizard.metadata.request is true, the network fetch runs with ProxyBypass set
 * to true. The flag is set before delegating to the parent and removed afterwards, whether the
 * fetch returns or throws.
 */
package com.ibm.fiesta.notes.modules;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.ibm.fiesta.notes.internal.ProxyBypass;

import java.util.concurrent.ExecutorService;

import org.apache.shindig.common.cache.CacheProvider;
import org.apache.shindig.gadgets.AbstractSpecFactory;
import org.apache.shindig.gadgets.DefaultGadgetSpecFactory;
import org.apache.shindig.gadgets.GadgetException;
import org.apache.shindig.gadgets.http.RequestPipeline;
import org.apache.shindig.gadgets.spec.GadgetSpec;

/**
 * A wrapper for DefaultGadgetSpecFactory that can bypass the proxy rules for metadata fetch
 */
@Singleton
public class ClientGadgetSpecFactory extends DefaultGadgetSpecFactory {
	@Inject
	public ClientGadgetSpecFactory(ExecutorService executor, RequestPipeline requestPipeline,
	                         CacheProvider cacheProvider,
	                         @Named("shindig.cache.xml.refreshInterval") long defaultExpiration) {
		super(executor, requestPipeline, cacheProvider, defaultExpiration);
	}

	/* (non-Javadoc)
	 * @see org.apache.shindig.gadgets.AbstractSpecFactory#fetchFromNetwork(org.apache.shindig.gadgets.AbstractSpecFactory.Query)
	 */
	@Override
	protected GadgetSpec fetchFromNetwork(AbstractSpecFactory.Query query)
			throws AbstractSpecFactory.SpecRetrievalFailedException, GadgetException {
		
		//Check for metadata request in System property
		if (Boolean.getBoolean("wizard.metadata.request")) {
			// Boolean.getBoolean is true only when the system property equals true, ignoring case;
			// an absent property or any other value takes the plain path below.
			try {
				ProxyBypass.set(true);
				return super.fetchFromNetwork(query);
			} finally {
				// Clearing the flag in finally covers a thrown exception too, so later fetches do
				// not start with the bypass still set.
				ProxyBypass.remove();
			}
		} else {
			return super.fetchFromNetwork(query);
		}
	}
}
