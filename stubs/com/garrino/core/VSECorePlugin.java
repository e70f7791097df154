// Stand-in for the GarriNo editor core plug-in; the real core is the host and can't be had.
package com.garrino.core;

import org.eclipse.ui.IEditorPart;

public class VSECorePlugin {
	private static final VSECorePlugin DEFAULT = new VSECorePlugin();
	private final ErrorHandler errorHandler = new ErrorHandler();
	private IEditorPart activeEditorPart;

	public static VSECorePlugin getDefault() {
		return DEFAULT;
	}

	public IEditorPart getActiveEditorPart() {
		return activeEditorPart;
	}

	public void setActiveEditorPart(IEditorPart part) {
		activeEditorPart = part;
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public static class ErrorHandler {
		public void showInternalError(String source, String message, String detail, String title, Throwable t) {
			System.err.println(title + " (" + source + "): " + message + detail);
		}
	}
}
