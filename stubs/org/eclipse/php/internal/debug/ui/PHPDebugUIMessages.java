// Stand-in for PDT's debug UI messages; PDT is served by no registry here.
package org.eclipse.php.internal.debug.ui;

public class PHPDebugUIMessages {
	/**
	 * Fixed text here; PDT fills this field from its NLS message bundle.
	 */
	public static String XDebugHover_empty = "Empty";
}
