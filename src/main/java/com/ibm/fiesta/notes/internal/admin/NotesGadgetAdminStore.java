package com.ibm.fiesta.notes.internal.admin;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.apache.shindig.config.ContainerConfig;
import org.apache.shindig.gadgets.admin.BasicGadgetAdminStore;
import org.apache.shindig.gadgets.admin.ServerAdminData;
import org.apache.shindig.gadgets.features.FeatureRegistryProvider;

/**
 * The gadget admin store, with no admin data: the container configuration decides whether
 * whitelisting and feature administration apply.
 */
@Singleton
public class NotesGadgetAdminStore extends BasicGadgetAdminStore {

	@Inject
	public NotesGadgetAdminStore(FeatureRegistryProvider featureRegistryProvider, ContainerConfig config) {
		super(featureRegistryProvider, config, new ServerAdminData());
	}
}
