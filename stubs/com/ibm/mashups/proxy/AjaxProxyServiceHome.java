/*
 * Stand-in for the mashup proxy service: answers whether the proxy rules let a URL through. The
 * first rule matching the whole URL decides; a URL no rule matches is denied.
 */
package com.ibm.mashups.proxy;

import com.ibm.fiesta.commons.proxy.ProxyConfigProviderImpl;

import java.util.Map;
import java.util.regex.Pattern;

public class AjaxProxyServiceHome {

	private final ProxyConfigProviderImpl config;

	public AjaxProxyServiceHome(ProxyConfigProviderImpl config) {
		this.config = config;
	}

	public boolean isAllowed(String url) {
		for (Map.Entry<Pattern, Boolean> rule : config.getRules().entrySet()) {
			if (rule.getKey().matcher(url).matches()) {
				return rule.getValue();
			}
		}
		return false;
	}
}
