/* Stand-in for the shared commons library's caching request handler (not served; only bound here). */
package com.ibm.fiesta.commons.internal.servlet;

public interface CachingRequestHandler {
}
