// Stand-in for the GarriNo editor core's menu labels; the real core is the host and can't be had.
package com.garrino.menu;

public class MenuValues {
	public static final String ADD_BREAKPOINT = "Add Breakpoint";
	public static final String REMOVE_BREAKPOINT = "Remove Breakpoint";
	public static final String DISABLE_BREAKPOINT = "Disable Breakpoint";
	public static final String ENABLE_BREAKPOINT = "Enable Breakpoint";
	public static final String BREAKPOINT_PROPERTIES = "Breakpoint Properties...";
	public static final String ADD_BOOKMARK = "Add Bookmark";
	public static final String REMOVE_BOOKMARK = "Remove Bookmark";
	public static final String ADD_TASK = "Add Task";
	public static final String REMOVE_TASK = "Remove Task";
}
