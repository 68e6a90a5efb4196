/*
 * Keeps a FeatureRegistryProvider in a static field, which Guice fills through the static setter
 * once the class is registered for static injection, and hands it to callers through a static
 * getter.
 */
package com.ibm.fiesta.notes.modules;

import com.google.inject.Inject;
import com.ibm.fiesta.notes.internal.FiestaPlugin;

import org.apache.shindig.gadgets.features.FeatureRegistryProvider;

/**
* Holder class for a FeatureRegistryProvider set through static injection.
*/
public class InjectUtil {
	
	private static FeatureRegistryProvider featureRegistryProvider;
	
	private static String className = InjectUtil.class.getName();
	
	/**
	 * Guice calls this setter reflectively, so the compiler sees no caller.
	 */
	@SuppressWarnings("unused")
	@Inject
	private static void setFeatureRegistryProvider(FeatureRegistryProvider featureRegistryProvider){
		String methodName = "setFeatureRegistryProvider";
		FiestaPlugin.getLogger().entering(className,methodName);
		
		InjectUtil.featureRegistryProvider = featureRegistryProvider;
		
		FiestaPlugin.getLogger().exiting(className, methodName);
	}
	
	public static FeatureRegistryProvider getFeatureRegistryProvider(){
		// Returns null until static injection has run.
		return featureRegistryProvider;
	}
}
