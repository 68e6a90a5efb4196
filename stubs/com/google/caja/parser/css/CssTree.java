/* Stand-in for Caja's CssTree (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.parser.css;

import com.google.caja.parser.ParseTreeNode;

public abstract class CssTree implements ParseTreeNode {

	public static final class StyleSheet extends CssTree {
	}
}
