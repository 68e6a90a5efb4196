/* Stand-in for Caja's JsPrettyPrinter (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.render;

public final class JsPrettyPrinter extends BufferingRenderer {
}
