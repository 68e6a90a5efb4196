/* Stand-in for Caja's CajoledModule (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.parser.js;

import com.google.caja.parser.ParseTreeNode;

public final class CajoledModule implements ParseTreeNode {
}
