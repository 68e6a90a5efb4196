/*
 * Builds URL path fragments from resource strings looked up through FiestaPlugin. It wraps the
 * context root in separators and passes the metadata values through unchanged.
 */
package com.ibm.fiesta.notes;

import com.ibm.fiesta.notes.internal.FiestaPlugin;

/**
 * Constants for fiesta
 */
public class FiestaConstants {

    private static final String CONTEXT_ROOT_KEY = "fiesta.contextroot"; //$NON-NLS-1$
    private static final String METADATA_KEY = "fiesta.metadata"; //$NON-NLS-1$
    private static final String OSAPI_METADATA_KEY = "fiesta.osapi.metadata"; //$NON-NLS-1$

    public static final String SEPERATOR = "/";

    /**
     * A non-empty root value such as "fiesta" yields "/fiesta/". A null or empty value yields just
     * "/".
     */
    public static String getContextRoot() {
        String root = FiestaPlugin.getResourceString(CONTEXT_ROOT_KEY);
        if (root != null && root.length() > 0) {
            return SEPERATOR + root + SEPERATOR;
        }
        else
            return SEPERATOR;
    }

    public static String getMetadataFragment() {

        return FiestaPlugin.getResourceString(METADATA_KEY);
    }

    public static String getOsApiMetadataFragment() {

        return FiestaPlugin.getResourceString(OSAPI_METADATA_KEY);
    }

    /**
     * Unlike the other fragments, this value is fixed and is not read from the resource strings.
     */
    public static String getOsApiGadgetTokenFragment() {

        return "rpc";
    }

}
