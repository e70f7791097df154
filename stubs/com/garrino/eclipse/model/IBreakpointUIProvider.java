// Stand-in for the GarriNo editor core's breakpoint provider interface; the real core is the host and can't be had.
package com.garrino.eclipse.model;

import com.garrino.swt.VisualSlickEditorPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.ISuspendResume;

public interface IBreakpointUIProvider {
	void showBreakpointPropertiesDialog(ILineBreakpoint lbp);

	void runToLine(IFile file, int line, ISuspendResume target);

	void createLineBreakpoint(IFile file, int line, int start, int end, boolean register);

	ILineBreakpoint breakpointExists(IFile file, int line);

	boolean canAddBreakpoint(VisualSlickEditorPart _part, int lineNumber);

	String evaluateExpression(String e);
}
