// Stand-in for PDT's Zend expression value; the Zend debugger can't run here, so a test double stands for it.
package org.eclipse.php.internal.debug.core.zend.debugger;

public abstract class ExpressionValue {
	public abstract String getValueAsString();
}
