/*
 * Links an editor to the PHP debugger. It creates, finds and shows the properties of PHP line
 * breakpoints through the platform breakpoint manager, and it evaluates expressions and runs to a
 * line in the current debug session. Evaluation and run-to-line read the debug UI's current
 * context and branch on whether it is a Zend frame (PHPStackFrame) or an XDebug frame
 * (DBGpStackFrame). In both cases the debug target is used only when the frame's source matches
 * the file in the active editor. The properties dialog reads its breakpoint from m_bp, which is
 * set just before the dialog runs.
 */
package com.garrino.phpsup.bp;

import com.garrino.core.CoreTrace;
import com.garrino.core.VSECorePlugin;
import com.garrino.eclipse.model.IBreakpointUIProvider;
import com.garrino.swt.VisualSlickEditorPart;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.ISuspendResume;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.php.internal.debug.core.model.PHPConditionalBreakpoint;
import org.eclipse.php.internal.debug.core.model.PHPLineBreakpoint;
import org.eclipse.php.internal.debug.core.xdebug.dbgp.model.DBGpStackFrame;
import org.eclipse.php.internal.debug.core.xdebug.dbgp.model.DBGpTarget;
import org.eclipse.php.internal.debug.core.xdebug.dbgp.model.DBGpVariable;
import org.eclipse.php.internal.debug.core.zend.debugger.Breakpoint;
import org.eclipse.php.internal.debug.core.zend.debugger.DefaultExpressionsManager;
import org.eclipse.php.internal.debug.core.zend.debugger.Expression;
import org.eclipse.php.internal.debug.core.zend.model.PHPDebugTarget;
import org.eclipse.php.internal.debug.core.zend.model.PHPStackFrame;
import org.eclipse.php.internal.debug.ui.PHPDebugUIMessages;
import org.eclipse.php.internal.debug.ui.PHPDebugUIPlugin;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Node;

/**
 * Bridges the GarriNo editor to PHP debug breakpoints and expression evaluation, handling both
 * Zend (PHPStackFrame) and XDebug (DBGpStackFrame) sessions.
 */
public class PHPBreakpointProvider implements IBreakpointUIProvider {
	
	/**
	 * Holds the breakpoint last passed to showBreakpointPropertiesDialog. The anonymous selection
	 * provider reads it each time the dialog asks for its selection.
	 */
	protected ILineBreakpoint m_bp;

    public void showBreakpointPropertiesDialog(ILineBreakpoint lbp) {
        // A null breakpoint opens no dialog and leaves m_bp unchanged.
        if (lbp == null)
            return;
        m_bp = lbp;
        // PropertyDialogAction takes its target from a selection provider. This one only answers
        // getSelection, with a one-element selection of m_bp, and ignores listeners and
        // setSelection because the selection never changes.
        PropertyDialogAction propertyAction = new PropertyDialogAction(
                new SameShellProvider(PHPDebugUIPlugin.getActiveWorkbenchShell()),
                new ISelectionProvider() {

                    public void addSelectionChangedListener(ISelectionChangedListener listener) {
                    }

                    public ISelection getSelection() {
                        return new StructuredSelection(m_bp);
                    }

                    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
                    }

                    public void setSelection(ISelection selection) {
                    }

                });
        propertyAction.run();
    }

	public void runToLine(IFile file, int line, ISuspendResume target) {
			IAdaptable adaptable = DebugUITools.getDebugContext();
			if (adaptable != null) {
				if (adaptable instanceof PHPStackFrame) {
				}
				else if (adaptable instanceof DBGpStackFrame) {
		            // The target is null when the frame's source name does not match the active
		            // editor's file, and then nothing happens.
		            DBGpTarget dTarget = getDBGpDebugTarget(adaptable);
		            if (dTarget != null) {
		                dTarget.runToLine(file, line);
		            }
				}
			}
	}
	
	public void createLineBreakpoint(IFile file, int line, int start, int end, boolean register) {
		
		try {
            // An empty attribute map is passed, so no attributes are supplied by this call. A
            // CoreException from creating or registering is only traced, so the caller gets no
            // signal of failure.
            HashMap attributes = new HashMap();
            IBreakpoint bp = new PHPConditionalBreakpoint(file, line, attributes);
            DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(bp);
		}
		catch(CoreException e) {
			CoreTrace.debug("Error adding PHP Breakpoint", e);
		}
	}
	
	/**
	 * Returns the first PHP line breakpoint on this line whose runtime file name equals the file's
	 * project-relative path or ends with '/' and that path, or null if none matches.
	 */
	public ILineBreakpoint breakpointExists(IFile file, int line) {
		// Only breakpoints registered under the PHP debug model id are scanned, and non-line
		// breakpoints among them are skipped.
		IBreakpoint [] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("org.eclipse.php.debug.core");
		for (IBreakpoint bp : breakpoints) {
			if (bp instanceof PHPLineBreakpoint) {
				PHPLineBreakpoint lineBreakpoint = (PHPLineBreakpoint)bp;
				Breakpoint zBP = lineBreakpoint.getRuntimeBreakpoint();
				String bFileName = zBP.getFileName();
				int bLineNumber = zBP.getLineNumber();
				if (bLineNumber == line) {
					String fileInProject = file.getProjectRelativePath().toString();
					// The check needs an exact match or a '/' before the project path. For project
					// path "lib/a.php", the names "lib/a.php" and "/srv/site/lib/a.php" match, but
					// "mylib/a.php" does not.
					if (bFileName.equals(fileInProject) || 
						(bFileName.endsWith('/' + fileInProject))){
						return lineBreakpoint;
					}
				}
			}
		}
		return null;
	}
	
    /**
     * Tests whether a breakpoint can be placed by actually creating a PHPLineBreakpoint and then
     * deleting it. A CoreException from either step makes the answer false, as does an editor with
     * no file.
     */
    public boolean canAddBreakpoint(VisualSlickEditorPart _part, int lineNumber) {
        try {
            IFile file = _part.getFile();
            if (file == null) {
                return false;
            }
            PHPLineBreakpoint p = new PHPLineBreakpoint(_part.getFile(), lineNumber);
            // The probe is deleted at once; it exists only to see whether creation succeeds.
            p.delete();
            return true;
        }
        catch (CoreException e) {
            return false;
        }
    }
    
    /**
     * Returns "" when there is no debug context or the context is neither frame kind. Otherwise
     * the helper's result is passed on, which can be "" when no target matches the active editor
     * and null on the XDebug path.
     */
    public String evaluateExpression(String e) {
		IAdaptable adaptable = DebugUITools.getDebugContext();
		if (adaptable != null) {
			if (adaptable instanceof PHPStackFrame) {
	            PHPDebugTarget pTarget = getPHPDebugTarget(adaptable);
	            return evaluatePHPStackFrameExpression(pTarget, e);
			}
			else if (adaptable instanceof DBGpStackFrame) {
	            DBGpTarget dTarget = getDBGpDebugTarget(adaptable);
	            return evaluateDBGpStackFrameExpression(dTarget, e);
			}
		}
		return "";
		
		
    }
    
    private String evaluatePHPStackFrameExpression(PHPDebugTarget debugTarget, String e) {
    	if (debugTarget == null) {
    		return "";
    	}
    	
    	
		DefaultExpressionsManager expressionManager = debugTarget.getExpressionManager();
		Expression expression = expressionManager.buildExpression(e);
		// Both calls work on the same Expression object, and its value is read afterwards.
		debugTarget.getExpressionManager().getExpressionValue(expression, 1);
		expressionManager.update(expression, 1);
		String value = expression.getValue().getValueAsString();
		// An empty result becomes the word "Empty" and tabs become four spaces. A null string is
		// returned as null.
		if (value != null && value.length() == 0) {
			value = "Empty";
		}
		else if (value != null) {
			value = value.replaceAll("\t","    ");
		}
		
		return value;
    	
    }
    
    private String evaluateDBGpStackFrameExpression(DBGpTarget debugTarget, String e) 
    {
    	if (debugTarget == null) {
    		return "";
    	}
    	
    	// A null engine response yields "" instead of null.
    	Node resp = debugTarget.eval(e);
    	if (resp == null) {
    		return "";
    	}
    	
    	String value = null;
    	// The response node is wrapped in a DBGpVariable so that value parsing is done by that
    	// class.
    	IVariable tempVar = new DBGpVariable(debugTarget, resp, "-2");
    	IValue val = null;
    	try {
    		val = tempVar.getValue();
    		if (val != null) {
    			value = val.getValueString();
    		}
    	}
    	catch(DebugException ex) {
    		// value stays null
    	}
    	
		// An empty value becomes the PDT hover's empty message. A value left null by a
		// DebugException or a missing IValue is returned as null.
		if (value != null && value.length() == 0) {
			value = PHPDebugUIMessages.XDebugHover_empty;
		}
    	else if (value != null) {
    		value = value.replaceAll("\t","    ");
    	}
    	return value;
    }
    
    /**
     * Returns the frame's target when the active editor input is not a FileEditorInput. It also
     * returns it when the frame's source name equals, or ends with '/' plus, the editor file's
     * project-relative path. For example, source "/srv/site/lib/a.php" and editor file "lib/a.php"
     * give the target. Any other case gives null.
     */
    private PHPDebugTarget getPHPDebugTarget(IAdaptable adaptable) {
		if (adaptable instanceof PHPStackFrame) {
			PHPStackFrame stackFrame = (PHPStackFrame)adaptable;
		    
		    IEditorInput ei = VSECorePlugin.getDefault().getActiveEditorPart().getEditorInput();
		    if (!(ei instanceof FileEditorInput)) {
		        return (PHPDebugTarget)stackFrame.getDebugTarget();
		    }
		    FileEditorInput fi = (FileEditorInput)ei;
		    String fileInDebug = stackFrame.getSourceName();
		    String fileInProject = fi.getFile().getProjectRelativePath().toString();
		    if (fileInDebug != null && (fileInDebug.endsWith('/' + fileInProject)
		
		        || (fileInDebug.equals(fileInProject)))) {
		        return (PHPDebugTarget)stackFrame.getDebugTarget();
		    }
		}
        return null;
    }
    
    /**
     * Same matching rule as getPHPDebugTarget, applied to an XDebug frame and returning its
     * DBGpTarget.
     */
    private DBGpTarget getDBGpDebugTarget(IAdaptable adaptable) {
		if (adaptable instanceof DBGpStackFrame) {
			DBGpStackFrame stackFrame = (DBGpStackFrame)adaptable;
		    
		    IEditorInput ei = VSECorePlugin.getDefault().getActiveEditorPart().getEditorInput();
		    if (!(ei instanceof FileEditorInput)) {
		        return (DBGpTarget)stackFrame.getDebugTarget();
		    }
		    FileEditorInput fi = (FileEditorInput)ei;
		    String fileInDebug = stackFrame.getSourceName();
		    String fileInProject = fi.getFile().getProjectRelativePath().toString();
		    if (fileInDebug != null && (fileInDebug.endsWith('/' + fileInProject)
		
		        || (fileInDebug.equals(fileInProject)))) {
		        return (DBGpTarget)stackFrame.getDebugTarget();
		    }
		}
        return null;
    }
	
}
