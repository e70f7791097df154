// Stand-in for PDT's PHP line breakpoint; PDT is served by no registry here.
package org.eclipse.php.internal.debug.core.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;
import org.eclipse.php.internal.debug.core.zend.debugger.Breakpoint;

public class PHPLineBreakpoint extends LineBreakpoint {
	static final String MODEL_ID = "org.eclipse.php.debug.core";
	private final Breakpoint runtimeBreakpoint;

	public PHPLineBreakpoint(IResource resource, int lineNumber) throws CoreException {
		this(resource, lineNumber, new HashMap<String, Object>());
	}

	PHPLineBreakpoint(IResource resource, int lineNumber, Map<String, ?> attributes) throws CoreException {
		IMarker marker = resource.createMarker(MODEL_ID + ".lineBreakpointMarker");
		setMarker(marker);
		Map<String, Object> all = new HashMap<>(attributes);
		all.put(IMarker.LINE_NUMBER, lineNumber);
		all.put(IBreakpoint.ID, MODEL_ID);
		marker.setAttributes(all);
		runtimeBreakpoint = new Breakpoint(resource.getFullPath().toString(), lineNumber);
	}

	@Override
	public String getModelIdentifier() {
		return MODEL_ID;
	}

	public Breakpoint getRuntimeBreakpoint() {
		return runtimeBreakpoint;
	}
}
