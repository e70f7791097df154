// Stand-in for the GarriNo editor core's language model base class; the real core is the host and can't be had.
package com.garrino.eclipse.model;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;

public abstract class AbstractExtensionModel {
	protected IFile mFile;

	public void setFile(IFile file) {
		mFile = file;
	}

	public abstract IMarker[] getErrorMarkers();

	public abstract String getBlockCommentEnd();

	public abstract String getBlockCommentStart();

	public abstract String getStartCommentRegEx();
}
