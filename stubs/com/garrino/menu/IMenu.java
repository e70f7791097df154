// Stand-in for the GarriNo editor core's context menu; the real core is the host and can't be had.
package com.garrino.menu;

public interface IMenu {
	void createMenu(int position, String label, String commandId, String description, boolean enabled);

	void createSeperator(int position);
}
