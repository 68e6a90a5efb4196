/* Stand-in for Caja's BufferingRenderer (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.render;

import com.google.caja.lexer.TokenConsumer;

public abstract class BufferingRenderer implements TokenConsumer {
}
