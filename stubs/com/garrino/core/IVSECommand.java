// Stand-in for the GarriNo editor core's command interface; the real core is the host and can't be had.
package com.garrino.core;

import com.garrino.swt.VisualSlickEditorPart;

public interface IVSECommand {
	void run(VisualSlickEditorPart _part);

	boolean isEnabled(VisualSlickEditorPart _part);
}
