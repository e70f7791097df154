package com.garrino.phpsup.model;

import com.garrino.core.CoreTrace;
import com.garrino.eclipse.model.AbstractExtensionModel;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class PHPExtensionModel extends AbstractExtensionModel
{
	
	private static final String BLOCK_START = "/*";
	private static final String BLOCK_END = "*/";
	private static final String START_REGEX = "/(\\052)";

	/**
	 * Create a new <code>PHPExtensionModel</code> object.
	 */
	public PHPExtensionModel()
	{

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garrino.eclipse.model.AbstractExtensionModel#getErrorMarkers()
	 */
	@Override
	public IMarker[] getErrorMarkers()
	{
		// Callers always get an array, empty when no file is set or the lookup fails.
		if (mFile == null)
		{
			return new IMarker[0];
		}

		try
		{
			// true also returns subtypes of the marker type; DEPTH_ZERO searches only this file,
			// not its children.
			return mFile.findMarkers(
					"phpproblemmarker", true, IResource.DEPTH_ZERO); //$NON-NLS-1$
		}
		catch (CoreException ex)
		{
			CoreTrace.trace(ex);
			return new IMarker[0];
		}
	}

	@Override
	public String getBlockCommentEnd()
	{
		return BLOCK_END;
	}

	@Override
	public String getBlockCommentStart()
	{
		return BLOCK_START;
	}

	@Override
	public String getStartCommentRegEx()
	{
		return START_REGEX;
	}

}
