/* Stand-in for the shared commons library's module of Shindig's extra features (not served). */
package com.ibm.fiesta.commons.modules;

import com.google.inject.AbstractModule;

import org.apache.shindig.extras.ShindigExtrasGuiceModule;

public abstract class FiestaShindigExtrasGuiceModule extends AbstractModule {

	protected abstract boolean includeShindigExtraFeatures();

	@Override
	protected void configure() {
		if (includeShindigExtraFeatures()) {
			install(new ShindigExtrasGuiceModule());
		}
	}
}
