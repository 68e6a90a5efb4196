/* Stand-in for the shared commons library's default gadget server module (not served): Shindig's own. */
package com.ibm.fiesta.commons.modules;

import org.apache.shindig.gadgets.DefaultGuiceModule;

public class FiestaDefaultGuiceModule extends DefaultGuiceModule {
}
