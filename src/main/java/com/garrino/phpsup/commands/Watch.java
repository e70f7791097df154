/*
 * Adds the editor's selected text, trimmed, as a debug watch expression and then opens the
 * Expressions view. The expression is bound to the current debug context when that context is a
 * debug element. The command is enabled only while the debug context can adapt to a stack frame.
 */
package com.garrino.phpsup.commands;

import com.garrino.core.IVSECommand;
import com.garrino.swt.VisualSlickEditorPart;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.php.internal.debug.ui.PHPDebugUIPlugin;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class Watch implements IVSECommand {
	
	public void run(VisualSlickEditorPart _part) {
        IExpressionManager expressionManager = DebugPlugin.getDefault().getExpressionManager();
        String expression = _part.getEditor().getSelectedText();

        // A null, empty or whitespace-only selection adds nothing and opens no view.
        if (expression != null && (expression = expression.trim()).length() != 0) {
            IWatchExpression watchExpression = expressionManager.newWatchExpression(expression);

            expressionManager.addExpression(watchExpression);
            IAdaptable context = DebugUITools.getDebugContext();
            // If the context is not a debug element, the expression is added without a context.
            if (context instanceof IDebugElement) {
                watchExpression.setExpressionContext((IDebugElement) context);
            }

            activateExpressionView();
        }
		
	}
	
	public boolean isEnabled(VisualSlickEditorPart _part) {
        IAdaptable adapt = DebugUITools.getDebugContext();

        if (adapt != null) {
            // Using the adapter lets any context that can supply a stack frame enable the command,
            // not only frames themselves.
            IStackFrame frame = adapt.getAdapter(IStackFrame.class);
            if (frame != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A failure to show the view is ignored, because the expression has already been added by
     * then.
     */
    private void activateExpressionView() {
        IWorkbenchWindow window = PHPDebugUIPlugin.getActiveWorkbenchWindow();
        if (window != null) {
            IWorkbenchPage page = window.getActivePage();
            if (page != null) {
                try {
                    page.showView("org.eclipse.debug.ui.ExpressionView");
                } catch (PartInitException exception) {
                    //action fails to activate view
                }
            }
        }
    }

}
