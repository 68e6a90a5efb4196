/* Stand-in for Caja's PluginMeta (Caja is not served): Shindig 2.5.2 names it while its injector is built. */
package com.google.caja.plugin;

public final class PluginMeta {
}
