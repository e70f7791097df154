// Stand-in for PDT's conditional PHP breakpoint; PDT is served by no registry here.
package org.eclipse.php.internal.debug.core.model;

import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class PHPConditionalBreakpoint extends PHPLineBreakpoint {
	public PHPConditionalBreakpoint(IResource resource, int lineNumber, Map<String, ?> attributes) throws CoreException {
		super(resource, lineNumber, attributes);
	}
}
