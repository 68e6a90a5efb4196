/* Stand-in for Caja's TokenConsumer (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.lexer;

public interface TokenConsumer {
}
