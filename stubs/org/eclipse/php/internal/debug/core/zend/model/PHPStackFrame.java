// Stand-in for PDT's Zend stack frame; the Zend debugger can't run here, so a test double stands for it.
package org.eclipse.php.internal.debug.core.zend.model;

import org.eclipse.debug.core.model.IStackFrame;

public abstract class PHPStackFrame implements IStackFrame {
	public abstract String getSourceName();
}
