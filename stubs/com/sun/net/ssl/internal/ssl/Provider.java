package com.sun.net.ssl.internal.ssl;

/**
 * Stand-in for the JSSE provider class that JDK 8 had and JDK 17 removed. TLS is built into the
 * JDK now, so this provider only carries the name under which the old code registers it and
 * offers no services of its own.
 */
public final class Provider extends java.security.Provider {

	public Provider() {
		// JDK 8's class registered as SunJSSE, with TLS services; this has none.
		super("SunJSSE-Legacy", "1.0", "Stand-in for the removed JSSE provider class");
	}
}
