// Stand-in for the GarriNo editor core's context menu provider interface; the real core is the host and can't be had.
package com.garrino.eclipse.model;

import com.garrino.menu.IMenu;
import com.garrino.swt.LineInfo;

public interface IMenuProvider {
	void createMenu(IMenu popup, LineInfo _info);
}
