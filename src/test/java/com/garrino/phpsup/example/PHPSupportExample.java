// The example does the GarriNo editor core's part for a file app/index.php: it reads plugin.xml, creates the
// plug-in's classes and drives their jobs, printing each result. MockWorkbench (Mockito) stands in only for the
// running Eclipse workbench and the suspended Zend or XDebug session; the plug-in and stubs/ run for real.
package com.garrino.phpsup.example;

import static org.mockito.Mockito.*;

import com.garrino.core.IVSECommand;
import com.garrino.eclipse.model.AbstractExtensionModel;
import com.garrino.eclipse.model.IBreakpointUIProvider;
import com.garrino.eclipse.model.IMenuProvider;
import com.garrino.phpsup.MockWorkbench;
import com.garrino.swt.LineInfo;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.debug.core.model.IWatchExpression;
import org.w3c.dom.Element;

/**
 * Each step prints one line or a list of recorded calls, and later steps lean on earlier ones:
 * runCommand, for example, needs the labels recorded by the menu printed before it.
 */
public class PHPSupportExample {
	public static void main(String[] args) throws Exception {
		// Only the first language element of plugin.xml is used.
		Element language = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(PHPSupportExample.class.getResourceAsStream("/plugin.xml"))
				.getElementsByTagName("language").item(0);
		// Each class named there needs a public no-argument constructor for create.
		AbstractExtensionModel model = (AbstractExtensionModel) create(language.getAttribute("model"));
		IMenuProvider menuProvider = (IMenuProvider) create(language.getAttribute("menuProvider"));
		IBreakpointUIProvider breakpoints = (IBreakpointUIProvider) create(language.getAttribute("breakpointProvider"));

		// Try-with-resources closes the static mocks even if a step throws.
		try (MockWorkbench host = new MockWorkbench()) {
			IFile file = host.file;
			System.out.println("Context menu, line 12, no breakpoint, no debug session: "
					+ menu(host, menuProvider, new LineInfo()));

			breakpoints.createLineBreakpoint(file, 12, 0, 0, true);
			System.out.println("Add Breakpoint on line 12: the manager holds " + host.breakpoints.size());
			System.out.println("breakpointExists line 12 answers it: "
					+ (breakpoints.breakpointExists(file, 12) == host.breakpoints.get(0)));
			System.out.println("breakpointExists line 13: " + breakpoints.breakpointExists(file, 13));

			// The frame's source ends in /app/index.php, matching the open file, and eval of
			// $total answers 42.
			when(host.suspendInXDebug("/var/www/app/index.php").eval("$total")).thenReturn(MockWorkbench.property("42"));
			LineInfo info = new LineInfo();
			info.hasBreakpoint = info.isBreakpointEnabled = true;
			System.out.println("Context menu, line 12, enabled breakpoint, suspended in a stack frame: "
					+ menu(host, menuProvider, info));

			System.out.println("Hover $total, XDebug frame: " + breakpoints.evaluateExpression("$total"));
			IWatchExpression watch = mock(IWatchExpression.class, "watch");
			// With anyString, the watch mock is returned whatever text Watch asks for.
			when(host.expressions.newWatchExpression(anyString())).thenReturn(watch);
			host.part.getEditor().setSelectedText("  $total ");
			System.out.println("Watch on the selection '  $total ':");
			runCommand(host, "Watch");
			// Prints every call each mock has recorded so far, labelled by the mock names given in
			// MockWorkbench.
			printCalls(host.expressions, watch, host.page);

			host.suspendInZend("array(\n\t0 => 42)");
			System.out.println("Hover $total, Zend frame: " + breakpoints.evaluateExpression("$total"));

			// Drops the page's earlier calls, such as showing the expressions view, so that only
			// the switch's calls print next.
			clearInvocations(host.page);
			host.part.setDirty(true);
			System.out.println("Switch to PHP Editor, dirty part:");
			runCommand(host, "Switch to PHP Editor");
			printCalls(host.page);

			// A named mock's toString is its name, so the printed array shows this text.
			when(file.findMarkers("phpproblemmarker", true, 0))
					.thenReturn(new IMarker[] { mock(IMarker.class, "syntax error, unexpected '}' on line 20") });
			model.setFile(file);
			System.out.println("Error markers of app/index.php: " + Arrays.toString(model.getErrorMarkers()));
		}
	}

	private static Object create(String className) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	private static String menu(MockWorkbench host, IMenuProvider menuProvider, LineInfo info) {
		menuProvider.createMenu(host.popup(), info);
		return host.menu.toString();
	}

	/** The core runs a menu item's command: its id names the IVSECommand class. */
	private static void runCommand(MockWorkbench host, String label) throws Exception {
		// menuCommands is filled by earlier menu calls; a label never shown gives null, and
		// Class.forName then fails.
		IVSECommand command = (IVSECommand) create(host.menuCommands.get(label));
		// Watch is enabled only while the context is a stack frame, as it still is when Watch runs
		// here.
		if (command.isEnabled(host.part)) {
			command.run(host.part);
		}
	}

	private static void printCalls(Object... mocks) {
		for (Object m : mocks) {
			mockingDetails(m).getInvocations().forEach(i -> System.out.println("  " + i));
		}
	}
}
