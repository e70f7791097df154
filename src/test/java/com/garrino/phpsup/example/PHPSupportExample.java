// The example: does the GarriNo editor core's part for a file app/index.php. It reads plugin.xml, creates the
// plug-in's classes and drives their jobs, printing each result. Mockito stands in only for the running
// Eclipse workbench (the debug context, the debug plug-in and its managers, the workbench window and page,
// the editor site, the workspace file and its markers) and for the suspended Zend or XDebug session.
package com.garrino.phpsup.example;

import static org.mockito.Mockito.*;

import com.garrino.core.IVSECommand;
import com.garrino.core.VSECorePlugin;
import com.garrino.eclipse.model.AbstractExtensionModel;
import com.garrino.eclipse.model.IBreakpointUIProvider;
import com.garrino.eclipse.model.IMenuProvider;
import com.garrino.menu.IMenu;
import com.garrino.swt.LineInfo;
import com.garrino.swt.VisualSlickEditorPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.internal.core.BreakpointManager;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.php.internal.debug.core.model.PHPLineBreakpoint;
import org.eclipse.php.internal.debug.core.xdebug.dbgp.model.DBGpStackFrame;
import org.eclipse.php.internal.debug.core.xdebug.dbgp.model.DBGpTarget;
import org.eclipse.php.internal.debug.core.zend.debugger.Breakpoint;
import org.eclipse.php.internal.debug.core.zend.debugger.DefaultExpressionsManager;
import org.eclipse.php.internal.debug.core.zend.debugger.Expression;
import org.eclipse.php.internal.debug.core.zend.model.PHPDebugTarget;
import org.eclipse.php.internal.debug.core.zend.model.PHPStackFrame;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.mockito.MockedStatic;
import org.w3c.dom.Element;

public class PHPSupportExample {
	private static final Map<String, String> menuCommands = new HashMap<>();

	public static void main(String[] args) throws Exception {
		Element language = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(PHPSupportExample.class.getResourceAsStream("/plugin.xml"))
				.getElementsByTagName("language").item(0);
		AbstractExtensionModel model = (AbstractExtensionModel) create(language.getAttribute("model"));
		IMenuProvider menuProvider = (IMenuProvider) create(language.getAttribute("menuProvider"));
		IBreakpointUIProvider breakpoints = (IBreakpointUIProvider) create(language.getAttribute("breakpointProvider"));

		IFile file = mock(IFile.class);
		when(file.getName()).thenReturn("index.php");
		when(file.getProjectRelativePath()).thenReturn(Path.fromPortableString("app/index.php"));
		when(file.getFullPath()).thenReturn(Path.fromPortableString("/site/app/index.php"));
		when(file.createMarker(anyString())).thenAnswer(i -> mock(IMarker.class));
		when(file.findMarkers("phpproblemmarker", true, 0))
				.thenReturn(new IMarker[] { mock(IMarker.class, "syntax error, unexpected '}' on line 20") });
		IWorkbenchPage page = mock(IWorkbenchPage.class, "page");
		IEditorSite site = mock(IEditorSite.class);
		when(site.getPage()).thenReturn(page);
		VisualSlickEditorPart part = new VisualSlickEditorPart();
		part.init(site, new FileEditorInput(file));
		VSECorePlugin.getDefault().setActiveEditorPart(part);
		model.setFile(file);

		List<IBreakpoint> added = new ArrayList<>();
		// Breakpoint's constructor casts the manager to the platform's own class.
		IBreakpointManager manager = mock(BreakpointManager.class);
		doAnswer(i -> added.add(i.getArgument(0))).when(manager).addBreakpoint(any());
		when(manager.getBreakpoints(anyString())).thenAnswer(i -> added.toArray(new IBreakpoint[0]));
		IExpressionManager expressions = mock(IExpressionManager.class, "expressions");
		IWatchExpression watch = mock(IWatchExpression.class, "watch");
		when(expressions.newWatchExpression(anyString())).thenReturn(watch);

		DBGpStackFrame xdebugFrame = mock(DBGpStackFrame.class, "xdebugFrame");
		DBGpTarget xdebugTarget = mock(DBGpTarget.class);
		when(xdebugFrame.getAdapter(IStackFrame.class)).thenReturn(xdebugFrame);
		when(xdebugFrame.getSourceName()).thenReturn("/var/www/app/index.php");
		when(xdebugFrame.getDebugTarget()).thenReturn(xdebugTarget);
		Element total = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("property");
		total.setTextContent("42");
		when(xdebugTarget.eval("$total")).thenReturn(total);

		PHPStackFrame zendFrame = mock(PHPStackFrame.class);
		PHPDebugTarget zendTarget = mock(PHPDebugTarget.class);
		DefaultExpressionsManager zendExpressions = mock(DefaultExpressionsManager.class);
		Expression zendExpression = mock(Expression.class, RETURNS_DEEP_STUBS);
		when(zendFrame.getSourceName()).thenReturn("/var/www/app/index.php");
		when(zendFrame.getDebugTarget()).thenReturn(zendTarget);
		when(zendTarget.getExpressionManager()).thenReturn(zendExpressions);
		when(zendExpressions.buildExpression("$total")).thenReturn(zendExpression);
		when(zendExpression.getValue().getValueAsString()).thenReturn("array(\n\t0 => 42)");

		try (MockedStatic<DebugUITools> debugUI = mockStatic(DebugUITools.class);
				MockedStatic<DebugPlugin> debugPlugin = mockStatic(DebugPlugin.class);
				MockedStatic<PlatformUI> platformUI = mockStatic(PlatformUI.class)) {
			DebugPlugin plugin = mock(DebugPlugin.class);
			debugPlugin.when(DebugPlugin::getDefault).thenReturn(plugin);
			when(plugin.getBreakpointManager()).thenReturn(manager);
			when(plugin.getExpressionManager()).thenReturn(expressions);
			IWorkbench workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
			platformUI.when(PlatformUI::getWorkbench).thenReturn(workbench);
			when(workbench.getActiveWorkbenchWindow().getActivePage()).thenReturn(page);

			System.out.println("Context menu, line 12, no breakpoint, no debug session:");
			menuProvider.createMenu(printingMenu(), new LineInfo());

			System.out.println("Add Breakpoint on line 12:");
			breakpoints.createLineBreakpoint(file, 12, 0, 0, true);
			System.out.println("  breakpoint manager holds " + added.size() + " breakpoint(s)");
			System.out.println("  breakpointExists line 12: " + describe(breakpoints.breakpointExists(file, 12)));
			System.out.println("  breakpointExists line 13: " + describe(breakpoints.breakpointExists(file, 13)));

			debugUI.when(DebugUITools::getDebugContext).thenReturn(xdebugFrame);
			System.out.println("Context menu, line 12, enabled breakpoint, suspended in a stack frame:");
			LineInfo info = new LineInfo();
			info.hasBreakpoint = info.isBreakpointEnabled = true;
			menuProvider.createMenu(printingMenu(), info);

			System.out.println("Hover $total, XDebug frame: " + breakpoints.evaluateExpression("$total"));
			debugUI.when(DebugUITools::getDebugContext).thenReturn(zendFrame);
			System.out.println("Hover $total, Zend frame: " + breakpoints.evaluateExpression("$total"));

			debugUI.when(DebugUITools::getDebugContext).thenReturn(xdebugFrame);
			System.out.println("Watch on the selection '  $total ':");
			part.getEditor().setSelectedText("  $total ");
			runCommand(menuCommands.get("Watch"), part);
			printCalls(expressions, watch, page);

			System.out.println("Switch to PHP Editor, dirty part:");
			clearInvocations(page);
			part.setDirty(true);
			runCommand(menuCommands.get("Switch to PHP Editor"), part);
			printCalls(page);
		}
		System.out.println("Error markers of app/index.php: " + Arrays.toString(model.getErrorMarkers()));
		System.out.println("Comment delimiters: " + model.getBlockCommentStart() + " " + model.getBlockCommentEnd()
				+ ", start regex " + model.getStartCommentRegEx());
	}

	private static Object create(String className) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	/** The core runs a menu item's command: its id names the IVSECommand class. */
	private static void runCommand(String commandId, VisualSlickEditorPart part) throws Exception {
		IVSECommand command = (IVSECommand) create(commandId);
		if (command.isEnabled(part)) {
			command.run(part);
		}
	}

	private static String describe(ILineBreakpoint breakpoint) {
		if (breakpoint == null) {
			return "none";
		}
		Breakpoint runtime = ((PHPLineBreakpoint) breakpoint).getRuntimeBreakpoint();
		return runtime.getFileName() + " line " + runtime.getLineNumber();
	}

	private static IMenu printingMenu() {
		return new IMenu() {
			public void createMenu(int position, String label, String commandId, String description, boolean enabled) {
				menuCommands.put(label, commandId);
				System.out.println("  " + position + " " + label + " [" + commandId + "]");
			}

			public void createSeperator(int position) {
				System.out.println("  " + position + " ---");
			}
		};
	}

	private static void printCalls(Object... mocks) {
		for (Object m : mocks) {
			mockingDetails(m).getInvocations().forEach(i -> System.out.println("  " + i));
		}
	}
}
