// Stand-in for PDT's Zend debug target; the Zend debugger can't run here, so a test double stands for it.
package org.eclipse.php.internal.debug.core.zend.model;

import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.php.internal.debug.core.zend.debugger.DefaultExpressionsManager;

public abstract class PHPDebugTarget implements IDebugTarget {
	public abstract DefaultExpressionsManager getExpressionManager();
}
