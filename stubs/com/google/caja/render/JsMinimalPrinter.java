/* Stand-in for Caja's JsMinimalPrinter (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.render;

public final class JsMinimalPrinter extends BufferingRenderer {
}
