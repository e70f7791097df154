// Stand-in for PDT's runtime breakpoint; PDT is served by no registry here.
package org.eclipse.php.internal.debug.core.zend.debugger;

public class Breakpoint {
	private final String fileName;
	private final int lineNumber;

	public Breakpoint(String fileName, int lineNumber) {
		this.fileName = fileName;
		this.lineNumber = lineNumber;
	}

	public String getFileName() {
		return fileName;
	}

	public int getLineNumber() {
		return lineNumber;
	}
}
