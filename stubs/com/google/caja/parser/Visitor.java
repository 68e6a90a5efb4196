/* Stand-in for Caja's Visitor (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.parser;

public interface Visitor {
}
