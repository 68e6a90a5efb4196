/*
 * Rewrites the proxy URL in the core.io feature configuration that a gadget receives, so it points
 * at the host and port reported by FiestaPlugin instead of the container's unlocked client domain.
 * The per-gadget contribute copies the existing core.io map, edits the copy and stores it back
 * read-only; the per-container overload does nothing.
 */
package com.ibm.fiesta.notes.internal.config;

import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.ibm.fiesta.notes.internal.FiestaPlugin;

import java.util.Collections;
import java.util.Map;

import org.apache.shindig.config.ContainerConfig;
import org.apache.shindig.gadgets.Gadget;
import org.apache.shindig.gadgets.config.ConfigContributor;

public class CoreIoConfigContributor implements ConfigContributor {
	
	private static final String PROXY_URL = "proxyUrl";
	private static final String CORE_IO_FEATURE = "core.io";
	private ContainerConfig containerConfig;
	
	@Inject
	public CoreIoConfigContributor(ContainerConfig containerConfig) {
		this.containerConfig = containerConfig;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void contribute(Map<String, Object> config, Gadget gadget) { 
		
		Object ioProperties = config.get(CORE_IO_FEATURE);
		
		// If core.io is absent or not a map, config is left exactly as it was.
		if (ioProperties instanceof Map<?, ?>) {
			// Working on a copy leaves the map first stored under core.io untouched until the
			// edited copy replaces it.
			Map<String, Object> props = Maps.newHashMap((Map<String, Object>) ioProperties);
			
			String host = FiestaPlugin.getDefault().getHost();
			int port = FiestaPlugin.getDefault().getPort(); 
			String unlockedDomain = containerConfig.getString(gadget.getContext().getContainer(), 
					"default.domain.unlocked.client");
			
			//Point the proxy URL at the local host and port instead of the unlocked domain
			String proxyUrl = props.get(PROXY_URL).toString();
			// Only the first match is replaced, and unlockedDomain is read as a regular
			// expression; with host localhost and port 8080, the first occurrence of the domain
			// becomes localhost:8080.
			proxyUrl = proxyUrl.replaceFirst(unlockedDomain, host + ':' + port);
			props.put(PROXY_URL, proxyUrl);
			
			config.put(CORE_IO_FEATURE, Collections.unmodifiableMap(props));
		} 
	}

	/**
	 * Container-level configuration gets no rewrite here.
	 */
	@Override
	public void contribute(Map<String, Object> config, String container, String host) {	
	}
}
