/*
 * Stand-in for the commons proxy configuration: holds the rules of the static-injected provider,
 * parsed, until the refresh hub reports a change of the proxy data.
 */
package com.ibm.fiesta.commons.proxy;

import com.google.inject.Inject;
import com.ibm.fiesta.commons.internal.DatabaseRefreshHub;
import com.ibm.fiesta.commons.internal.proxy.ProxyRulesXMLProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class ProxyConfigProviderImpl implements DatabaseRefreshHub.Listener {

	private static final Logger LOGGER = Logger.getLogger(ProxyConfigProviderImpl.class.getName());

	@Inject
	private static ProxyRulesXMLProvider rulesProvider;

	private Map<Pattern, Boolean> rules;

	public ProxyConfigProviderImpl() {
		DatabaseRefreshHub.getInstance().addListener(this);
	}

	/** The rules in their order: a URL pattern, and whether it allows. */
	public synchronized Map<Pattern, Boolean> getRules() {
		if (rules == null) {
			rules = new LinkedHashMap<Pattern, Boolean>();
			try {
				for (String rule : rulesProvider.getRules()) {
					String[] parts = rule.split("\\s+", 2); //$NON-NLS-1$
					rules.put(Pattern.compile("\\Q" + parts[1].replace("*", "\\E.*\\Q") + "\\E"), "allow".equals(parts[0])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "The proxy rules cannot be read", e); //$NON-NLS-1$
			}
		}
		return rules;
	}

	public synchronized void dataUpdated(DatabaseRefreshHub.Reason reason) {
		if (reason == DatabaseRefreshHub.Reason.PROXY) {
			rules = null;
		}
	}
}
