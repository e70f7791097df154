// Stand-in for PDT's XDebug stack frame; XDebug can't run here, so a test double stands for it.
package org.eclipse.php.internal.debug.core.xdebug.dbgp.model;

import org.eclipse.debug.core.model.IStackFrame;

public abstract class DBGpStackFrame implements IStackFrame {
	public abstract String getSourceName();
}
