/* Stand-in for Caja's JobCache (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.plugin.stages;

public abstract class JobCache {

	public interface Key {
	}

	public interface Keys extends Iterable<Key> {
	}
}
