// Stand-in for the GarriNo editor core's trace log; the real core is the host and can't be had.
package com.garrino.core;

public class CoreTrace {
	public static void debug(String message, Throwable t) {
		System.err.println(message + ": " + t);
	}

	public static void trace(Throwable t) {
		t.printStackTrace();
	}
}
