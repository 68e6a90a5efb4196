package com.ibm.fiesta.notes.internal;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.apache.shindig.config.ContainerConfig;
import org.apache.shindig.gadgets.HashLockedDomainService;
import org.apache.shindig.gadgets.uri.LockedDomainPrefixGenerator;

/**
 * Locked domains are off: the client serves every gadget from its own host.
 */
@Singleton
public class NotesLockedDomainService extends HashLockedDomainService {

	@Inject
	public NotesLockedDomainService(ContainerConfig config, LockedDomainPrefixGenerator generator) {
		super(config, false, generator);
	}
}
