// Stand-in for the GarriNo editor core's editor part; the real core is the host and can't be had.
package com.garrino.swt;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class VisualSlickEditorPart extends EditorPart {
	private final Editor editor = new Editor();
	private boolean dirty;

	public IFile getFile() {
		IEditorInput input = getEditorInput();
		return input instanceof FileEditorInput ? ((FileEditorInput) input).getFile() : null;
	}

	public Editor getEditor() {
		return editor;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
	}

	@Override
	public void setFocus() {
	}

	/** The editor control: holds the text the user has selected. */
	public static class Editor {
		private String selectedText;

		public String getSelectedText() {
			return selectedText;
		}

		public void setSelectedText(String text) {
			selectedText = text;
		}
	}
}
