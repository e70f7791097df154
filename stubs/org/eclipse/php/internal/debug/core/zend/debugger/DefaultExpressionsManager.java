// Stand-in for PDT's Zend expression manager; the Zend debugger can't run here, so a test double stands for it.
package org.eclipse.php.internal.debug.core.zend.debugger;

public abstract class DefaultExpressionsManager {
	public abstract Expression buildExpression(String expression);

	public abstract Object getExpressionValue(Expression expression, int depth);

	public abstract void update(Expression expression, int depth);
}
