package com.ibm.fiesta.notes.modules;

import com.ibm.fiesta.commons.modules.FiestaShindigExtrasGuiceModule;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

/**
 * Reads managed settings values to determine to use shindig extras.
 *
 */
public class NotesShindigExtrasModule extends FiestaShindigExtrasGuiceModule {

	@Override
	protected boolean includeShindigExtraFeatures() {
		// Extras stay off unless ENABLE_SHINDIG_EXTRAS is set to true in managed settings.
		return new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").getBoolean("ENABLE_SHINDIG_EXTRAS", false);
	}

}
