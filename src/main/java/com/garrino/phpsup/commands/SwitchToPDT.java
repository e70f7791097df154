package com.garrino.phpsup.commands;

import com.garrino.core.IVSECommand;
import com.garrino.core.VSECorePlugin;
import com.garrino.swt.VisualSlickEditorPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class SwitchToPDT implements IVSECommand {

	/**
	 * Reopens the current input in the PDT PHP editor. The GarriNo editor is closed first, and
	 * the user is prompted to save only if it is dirty.
	 */
	public void run(VisualSlickEditorPart _part) {
		if (_part == null){
			return;
		}
		// The input is captured before closing, since the part is no longer usable afterwards.
		IEditorInput _input = _part.getEditorInput();
		IWorkbenchPage _page = _part.getSite().getPage();
		if (_page == null) {
			return;
		}
		if (!_page.closeEditor(_part, _part.isDirty())) {
			return;
		}
	  	try {
	  		_page.openEditor(_input, "org.eclipse.php.editor");
	  	} catch (PartInitException e) {
			// If PDT cannot open, the original editor is already closed; the user sees an internal
			// error.
			VSECorePlugin.getDefault().getErrorHandler().showInternalError(
				this.getClass().getName() + " [Switching To PDT Editor]",
				"Can't switch to PDT editor. ",
				e.getMessage(),
				"Error Switching to PDT Editor",
				null
			);
	    }
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public boolean isEnabled(VisualSlickEditorPart _part) {
		return true;
	}
}
