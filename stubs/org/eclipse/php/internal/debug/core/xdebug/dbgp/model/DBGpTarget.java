// Stand-in for PDT's XDebug debug target; XDebug can't run here, so a test double stands for it.
package org.eclipse.php.internal.debug.core.xdebug.dbgp.model;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.model.IDebugTarget;
import org.w3c.dom.Node;

public abstract class DBGpTarget implements IDebugTarget {
	public abstract void runToLine(IFile file, int lineNumber);

	public abstract Node eval(String expression);
}
