/*
 * Replaces the Eclipse singletons with Mockito doubles. The field initializers open static mocks
 * of DebugUITools, DebugPlugin and PlatformUI, and the constructor wires the mocked plug-in,
 * workbench, page and file together. It then makes the core's editor part, opened on that file,
 * the active part. Breakpoints added through the manager land in the breakpoints list, the IMenu
 * from popup records each entry into menu and menuCommands, and each suspend method replaces the
 * debug context. Mockito ties a static mock to the thread that made it and refuses a second one
 * for the same class while the first is open, so each instance must be closed before the next is
 * made.
 */
package com.garrino.phpsup;

import static org.mockito.Mockito.*;

import com.garrino.core.VSECorePlugin;
import com.garrino.menu.IMenu;
import com.garrino.swt.VisualSlickEditorPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.internal.core.BreakpointManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.php.internal.debug.core.xdebug.dbgp.model.DBGpStackFrame;
import org.eclipse.php.internal.debug.core.xdebug.dbgp.model.DBGpTarget;
import org.eclipse.php.internal.debug.core.zend.model.PHPDebugTarget;
import org.eclipse.php.internal.debug.core.zend.model.PHPStackFrame;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.mockito.MockedStatic;
import org.w3c.dom.Element;

/**
 * Mockito in place of the running Eclipse workbench (debug context, debug plug-in with its breakpoint and
 * expression managers, workbench window and page, editor site, workspace file) and of the suspended Zend or
 * XDebug session, for the example and the tests. The editor part is the core's, open on app/index.php.
 */
public class MockWorkbench implements AutoCloseable {
	/**
	 * Public so tests can restub getDebugContext; until a suspend method or a test stubs it, the
	 * static mock answers null.
	 */
	public final MockedStatic<DebugUITools> debugUI = mockStatic(DebugUITools.class);
	private final MockedStatic<DebugPlugin> debugPlugin = mockStatic(DebugPlugin.class);
	private final MockedStatic<PlatformUI> platformUI = mockStatic(PlatformUI.class);
	/**
	 * Filled in call order by the manager's addBreakpoint answer in the constructor.
	 */
	public final List<IBreakpoint> breakpoints = new ArrayList<>();
	// Breakpoint's constructor casts the manager to the platform's own class.
	public final BreakpointManager manager = mock(BreakpointManager.class);
	/**
	 * The mock's name shows up when the example prints this mock's recorded calls.
	 */
	public final IExpressionManager expressions = mock(IExpressionManager.class, "expressions");
	public final IWorkbenchPage page = mock(IWorkbenchPage.class, "page");
	/**
	 * Made by file() during field initialization, so the constructor must declare its
	 * CoreException.
	 */
	public final IFile file = file("/site/app/index.php");
	public final VisualSlickEditorPart part = new VisualSlickEditorPart();
	public final List<String> menu = new ArrayList<>();
	public final Map<String, String> menuCommands = new HashMap<>();

	public MockWorkbench() throws CoreException {
		DebugPlugin plugin = mock(DebugPlugin.class);
		debugPlugin.when(DebugPlugin::getDefault).thenReturn(plugin);
		when(plugin.getBreakpointManager()).thenReturn(manager);
		when(plugin.getExpressionManager()).thenReturn(expressions);
		// addBreakpoint is void, so doAnswer is needed; the boolean that List.add returns is
		// ignored.
		doAnswer(i -> breakpoints.add(i.getArgument(0))).when(manager).addBreakpoint(any());
		// Builds a fresh array on each call, for any model id, so breakpoints added later are
		// seen; a test may restub one id, and that later stub wins for that id.
		when(manager.getBreakpoints(anyString())).thenAnswer(i -> breakpoints.toArray(new IBreakpoint[0]));
		IWorkbench workbench = mock(IWorkbench.class);
		IWorkbenchWindow window = mock(IWorkbenchWindow.class);
		platformUI.when(PlatformUI::getWorkbench).thenReturn(workbench);
		when(workbench.getActiveWorkbenchWindow()).thenReturn(window);
		when(window.getActivePage()).thenReturn(page);
		// Answering true lets the close succeed; a test sets it to false to act out the user
		// cancelling.
		when(page.closeEditor(any(), anyBoolean())).thenReturn(true);
		// The project-relative path is app/index.php while the full path is /site/app/index.php;
		// the tests give frames source names ending in /app/index.php for this file and
		// /myapp/index.php for one that is not it.
		when(file.getProjectRelativePath()).thenReturn(Path.fromPortableString("app/index.php"));
		IEditorSite site = mock(IEditorSite.class);
		when(site.getPage()).thenReturn(page);
		// Gives the part the mocked site, and so the mocked page, plus a FileEditorInput, so the
		// part's getFile returns this file.
		part.init(site, new FileEditorInput(file));
		// The core plug-in is one static instance, so each new MockWorkbench replaces the active
		// part the previous one set.
		VSECorePlugin.getDefault().setActiveEditorPart(part);
	}

	/**
	 * Each call gives a new mock; createMarker answers a new IMarker mock every time, so a
	 * breakpoint built on the file gets a marker.
	 */
	public static IFile file(String fullPath) throws CoreException {
		IFile file = mock(IFile.class);
		when(file.getFullPath()).thenReturn(Path.fromPortableString(fullPath));
		when(file.createMarker(anyString())).thenAnswer(i -> mock(IMarker.class));
		return file;
	}

	/** The core's context menu: each entry as "position label", each item's command by its label. */
	public IMenu popup() {
		// menu is cleared for each popup but menuCommands is not, so a label keeps the command id
		// it was last given.
		menu.clear();
		return new IMenu() {
			public void createMenu(int position, String label, String commandId, String description, boolean enabled) {
				// For example createMenu(2, "Add Breakpoint", ...) adds "2 Add Breakpoint", and
				// createSeperator(1) adds "1 -".
				menu.add(position + " " + label);
				menuCommands.put(label, commandId);
			}

			public void createSeperator(int position) {
				menu.add(position + " -");
			}
		};
	}

	/**
	 * Makes an XDebug frame the debug context, replacing any earlier one, and returns its target
	 * so the caller can stub eval or verify runToLine.
	 */
	public DBGpTarget suspendInXDebug(String sourceName) {
		DBGpStackFrame frame = mock(DBGpStackFrame.class, "xdebugFrame");
		DBGpTarget target = mock(DBGpTarget.class);
		// Without this the frame mock would answer null when asked to adapt to IStackFrame.
		when(frame.getAdapter(IStackFrame.class)).thenReturn(frame);
		when(frame.getSourceName()).thenReturn(sourceName);
		when(frame.getDebugTarget()).thenReturn(target);
		debugUI.when(DebugUITools::getDebugContext).thenReturn(frame);
		return target;
	}

	public void suspendInZend(String value) {
		PHPStackFrame frame = mock(PHPStackFrame.class);
		// Deep stubs let the whole chain down to the value text be stubbed in one line below, for
		// $total only.
		PHPDebugTarget target = mock(PHPDebugTarget.class, RETURNS_DEEP_STUBS);
		when(frame.getSourceName()).thenReturn("/var/www/app/index.php");
		when(frame.getDebugTarget()).thenReturn(target);
		when(target.getExpressionManager().buildExpression("$total").getValue().getValueAsString()).thenReturn(value);
		debugUI.when(DebugUITools::getDebugContext).thenReturn(frame);
	}

	/** A DBGp property node, as an XDebug eval answers. */
	public static Element property(String text) throws Exception {
		// A fresh document each time; the element has no encoding attribute, so DBGpVariable
		// returns its text as is.
		Element property = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("property");
		property.setTextContent(text);
		return property;
	}

	@Override
	public void close() {
		// Releases the static mocks; until then, a new MockWorkbench on this thread would fail to
		// create its own.
		debugUI.close();
		debugPlugin.close();
		platformUI.close();
	}
}
