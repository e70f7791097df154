// Stand-in for the GarriNo editor core's line state; the real core is the host and can't be had.
package com.garrino.swt;

public class LineInfo {
	public boolean hasBreakpoint;
	public boolean isBreakpointEnabled;
}
