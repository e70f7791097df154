/*
 * Runs the plug-in's menu provider, commands, breakpoint provider and language model against a
 * fresh MockWorkbench for each test and checks what they record into it. The last test reads
 * plugin.xml to check how those classes are registered. JUnit creates a new test instance for each
 * test, so the provider is new every time as well. tearDown closes the host so that one test's
 * static mocks never reach the next.
 */
package com.garrino.phpsup;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.garrino.phpsup.bp.PHPBreakpointProvider;
import com.garrino.phpsup.commands.PHPCommandIds;
import com.garrino.phpsup.commands.SwitchToPDT;
import com.garrino.phpsup.commands.Watch;
import com.garrino.phpsup.menu.MenuProvider;
import com.garrino.phpsup.model.PHPExtensionModel;
import com.garrino.swt.LineInfo;
import com.garrino.swt.VisualSlickEditorPart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.php.internal.debug.core.model.PHPConditionalBreakpoint;
import org.eclipse.php.internal.debug.core.model.PHPLineBreakpoint;
import org.eclipse.php.internal.debug.core.xdebug.dbgp.model.DBGpTarget;
import org.eclipse.php.internal.debug.core.zend.model.PHPStackFrame;
import org.eclipse.php.internal.debug.ui.PHPDebugUIMessages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedConstruction;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** MockWorkbench stands in for the running workbench and the suspended debug session; the plug-in runs for real. */
class PHPSupportTest {
	private MockWorkbench host;
	private IFile file;
	private VisualSlickEditorPart part;
	private final PHPBreakpointProvider provider = new PHPBreakpointProvider();

	@BeforeEach
	void setUp() throws Exception {
		// This also makes this test's part the core's active editor.
		host = new MockWorkbench();
		file = host.file;
		part = host.part;
	}

	@AfterEach
	void tearDown() {
		// Must run even after a failed test, or the next setUp could not open its static mocks.
		host.close();
	}

	// MenuProvider

	@Test
	void menuForALineWithoutBreakpointOrDebugSession() {
		// A new LineInfo has both flags false, and no debug context is set, so getDebugContext
		// answers null.
		new MenuProvider().createMenu(host.popup(), new LineInfo());
		assertEquals(List.of("0 Switch to PHP Editor", "1 -", "2 Add Breakpoint", "3 -", "4 Add Bookmark",
				"5 Remove Bookmark", "6 Add Task", "7 Remove Task", "8 -"), host.menu);
		assertEquals(PHPCommandIds.SWITCH_TO_PDT, host.menuCommands.get("Switch to PHP Editor"));
	}

	@Test
	void menuForAnEnabledBreakpointWhileSuspended() {
		host.suspendInXDebug("app/index.php");
		LineInfo info = new LineInfo();
		info.hasBreakpoint = info.isBreakpointEnabled = true;
		new MenuProvider().createMenu(host.popup(), info);
		// subList(2, 8) holds positions 2 to 7; compared with the plain line's menu, Add
		// Breakpoint and its separator give way to five breakpoint and session items before the
		// separator.
		assertEquals(List.of("2 Remove Breakpoint", "3 Disable Breakpoint", "4 Breakpoint Properties...", "5 Watch",
				"6 Run to Line", "7 -"), host.menu.subList(2, 8));
		assertEquals(PHPCommandIds.WATCH, host.menuCommands.get("Watch"));
	}

	@Test
	void menuForADisabledBreakpointWithAContextThatIsNoStackFrame() {
		// A plain IAdaptable mock adapts to nothing, so the context is no stack frame.
		host.debugUI.when(DebugUITools::getDebugContext).thenReturn(mock(IAdaptable.class));
		LineInfo info = new LineInfo();
		info.hasBreakpoint = true;
		new MenuProvider().createMenu(host.popup(), info);
		// hasBreakpoint without isBreakpointEnabled gives Enable, and with no frame the menu goes
		// straight from Breakpoint Properties to the separator.
		assertEquals(List.of("3 Enable Breakpoint", "4 Breakpoint Properties...", "5 -"), host.menu.subList(3, 6));
	}

	// SwitchToPDT

	@Test
	void switchClosesTheDirtyPartAndOpensItsInputInThePHPEditorUnlessTheUserCancels() throws Exception {
		part.setDirty(true);
		new SwitchToPDT().run(part);
		// The save flag passed to closeEditor is true here because the part is dirty.
		verify(host.page).closeEditor(part, true);
		verify(host.page).openEditor(part.getEditorInput(), "org.eclipse.php.editor");
		// Now closing reports a cancel; the check below expects one openEditor call in all, so the
		// second run must not open the editor.
		when(host.page.closeEditor(part, true)).thenReturn(false);
		new SwitchToPDT().run(part);
		verify(host.page).openEditor(any(), anyString());
	}

	@Test
	void switchReportsAPartInitExceptionToTheErrorHandler() throws Exception {
		when(host.page.openEditor(any(), anyString())).thenThrow(new PartInitException("no PHP editor"));
		// The stub core's error handler prints to System.err, so the stream is swapped to capture
		// it and restored in finally.
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out));
		try {
			new SwitchToPDT().run(part);
		} finally {
			System.setErr(err);
		}
		assertTrue(out.toString().contains("Error Switching to PDT Editor"));
		// The part is not dirty here, so the save flag is false, and the close still happened
		// before the open failed.
		verify(host.page).closeEditor(part, false);
	}

	// Watch

	@Test
	void watchAddsTheTrimmedSelectionBoundToTheFrameAndShowsTheExpressionsView() throws Exception {
		host.suspendInXDebug("app/index.php");
		IWatchExpression watch = mock(IWatchExpression.class);
		when(host.expressions.newWatchExpression("$total")).thenReturn(watch);
		// The text is padded; newWatchExpression is stubbed only for "$total", so an untrimmed
		// expression would get null and addExpression(watch) would never be seen.
		part.getEditor().setSelectedText("  $total ");
		new Watch().run(part);
		verify(host.expressions).addExpression(watch);
		// The static mock still answers the XDebug frame here.
		verify(watch).setExpressionContext((IStackFrame) DebugUITools.getDebugContext());
		verify(host.page).showView("org.eclipse.debug.ui.ExpressionView");
	}

	@Test
	void watchAddsNothingForANullOrBlankSelection() {
		// The selection starts out null.
		new Watch().run(part);
		part.getEditor().setSelectedText("  ");
		new Watch().run(part);
		// Neither the null nor the blank selection reaches the expression manager.
		verifyNoInteractions(host.expressions);
	}

	@Test
	void watchIsEnabledOnlyWhileTheContextIsAStackFrame() {
		// No context is set yet, so getDebugContext answers null.
		assertFalse(new Watch().isEnabled(part));
		host.debugUI.when(DebugUITools::getDebugContext).thenReturn(mock(IAdaptable.class));
		assertFalse(new Watch().isEnabled(part));
		host.suspendInXDebug("app/index.php");
		assertTrue(new Watch().isEnabled(part));
	}

	// PHPBreakpointProvider

	@Test
	void createLineBreakpointAddsAConditionalBreakpointOfTheFileAndLine() throws Exception {
		provider.createLineBreakpoint(file, 12, 0, 0, true);
		// The cast checks the kind; the entry got into the list through the manager's
		// addBreakpoint answer.
		PHPConditionalBreakpoint added = (PHPConditionalBreakpoint) host.breakpoints.get(0);
		assertEquals(12, added.getRuntimeBreakpoint().getLineNumber());
	}

	@Test
	void aBreakpointThatCannotBeMadeIsTracedNotThrownNorAllowed() throws Exception {
		// From here on, building any breakpoint marker on this file fails.
		when(file.createMarker(anyString())).thenThrow(new CoreException(Status.error("no marker")));
		provider.createLineBreakpoint(file, 12, 0, 0, true);
		assertTrue(host.breakpoints.isEmpty());
		// With marker creation failing, even a part backed by a file is refused, unlike in
		// canAddBreakpointNeedsAFile.
		assertFalse(provider.canAddBreakpoint(part, 12));
	}

	@Test
	void canAddBreakpointNeedsAFile() {
		assertTrue(provider.canAddBreakpoint(part, 12));
		// A part never given init has no editor input, so getFile returns null.
		assertFalse(provider.canAddBreakpoint(new VisualSlickEditorPart(), 12));
	}

	@Test
	void breakpointExistsAnswersOnlyTheBreakpointOfThatFileAndLine() throws Exception {
		// Only this file's name is stubbed; the other file's mock answers null for getName and has
		// the full path /site/lib/index.php.
		when(file.getName()).thenReturn("index.php");
		PHPLineBreakpoint other = new PHPLineBreakpoint(MockWorkbench.file("/site/lib/index.php"), 5);
		PHPLineBreakpoint mine = new PHPLineBreakpoint(file, 12);
		// These breakpoints are made directly and never added, so the manager's answer for the PDT
		// model id is stubbed; this later stub wins over the anyString one for that id.
		when(host.manager.getBreakpoints("org.eclipse.php.debug.core")).thenReturn(new IBreakpoint[] { other, mine });
		assertSame(mine, provider.breakpointExists(file, 12));
		assertNull(provider.breakpointExists(file, 13));
		assertNull(provider.breakpointExists(file, 5));
	}

	@Test
	void breakpointPropertiesDialogRunsWithTheBreakpointAsItsSelection() throws Exception {
		PHPLineBreakpoint breakpoint = new PHPLineBreakpoint(file, 12);
		List<ISelectionProvider> selections = new ArrayList<>();
		// Each PropertyDialogAction built inside the try is a mock, and its second constructor
		// argument, the selection provider, is kept.
		try (MockedConstruction<PropertyDialogAction> actions = mockConstruction(PropertyDialogAction.class,
				(action, context) -> selections.add((ISelectionProvider) context.arguments().get(1)))) {
			// A null breakpoint builds no action at all.
			provider.showBreakpointPropertiesDialog(null);
			assertTrue(actions.constructed().isEmpty());
			provider.showBreakpointPropertiesDialog(breakpoint);
			// The action is a mock, so run only records the call and no dialog opens.
			verify(actions.constructed().get(0)).run();
			// StructuredSelection equality compares the elements, here the single breakpoint.
			assertEquals(new StructuredSelection(breakpoint), selections.get(0).getSelection());
		}
	}

	@Test
	void runToLineRunsAnXDebugTargetAndLeavesAZendFrameAlone() {
		DBGpTarget target = host.suspendInXDebug("/var/www/app/index.php");
		// The target argument is null, so the target comes from the frame in the debug context.
		provider.runToLine(file, 12, null);
		verify(target).runToLine(file, 12);
		PHPStackFrame zendFrame = mock(PHPStackFrame.class);
		host.debugUI.when(DebugUITools::getDebugContext).thenReturn(zendFrame);
		provider.runToLine(file, 12, null);
		// No call at all reached the Zend frame.
		verifyNoInteractions(zendFrame);
	}

	@Test
	void evaluateExpressionInAnXDebugFrame() throws Exception {
		// With no debug context yet, the answer is an empty string.
		assertEquals("", provider.evaluateExpression("$total"));
		DBGpTarget target = host.suspendInXDebug("/var/www/app/index.php");
		// The first eval answers a node with text 42; the second, and any after it, a node with
		// empty text.
		when(target.eval("$total")).thenReturn(MockWorkbench.property("42"), MockWorkbench.property(""));
		assertEquals("42", provider.evaluateExpression("$total"));
		// An empty value is shown as PDT's empty-hover message.
		assertEquals(PHPDebugUIMessages.XDebugHover_empty, provider.evaluateExpression("$total"));
		// This frame's source lies under /myapp/, not the open file's app/index.php, so the answer
		// is empty even though eval would give 7.
		when(host.suspendInXDebug("/var/www/myapp/index.php").eval("$total")).thenReturn(MockWorkbench.property("7"));
		assertEquals("", provider.evaluateExpression("$total"));
	}

	@Test
	void evaluateExpressionInAZendFrameShowsTabsAsFourSpaces() {
		host.suspendInZend("array(\n\t0 => 42)");
		// Each tab becomes four spaces and the newline stays.
		assertEquals("array(\n    0 => 42)", provider.evaluateExpression("$total"));
	}

	// PHPExtensionModel

	@Test
	void errorMarkersAreTheFilesPHPProblemMarkers() throws Exception {
		PHPExtensionModel model = new PHPExtensionModel();
		// With no file set yet, the answer is an empty array, not null.
		assertEquals(0, model.getErrorMarkers().length);
		IMarker[] markers = { mock(IMarker.class) };
		// The first search returns the array and the second throws.
		when(file.findMarkers("phpproblemmarker", true, 0)).thenReturn(markers).thenThrow(new CoreException(Status.error("gone")));
		model.setFile(file);
		// The same array instance comes back; after that, the CoreException turns into an empty
		// array.
		assertSame(markers, model.getErrorMarkers());
		assertEquals(0, model.getErrorMarkers().length);
	}

	@Test
	void commentDelimiters() {
		PHPExtensionModel model = new PHPExtensionModel();
		assertEquals("/*", model.getBlockCommentStart());
		assertEquals("*/", model.getBlockCommentEnd());
		// find, not matches, so the comment start may follow code on the same line.
		assertTrue(Pattern.compile(model.getStartCommentRegEx()).matcher("$a = 1; /* note").find());
	}

	// Registration

	@Test
	void pluginXmlDeclaresTheCommandsAndRegistersTheProviders() throws Exception {
		Document plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getResourceAsStream("/plugin.xml"));
		NodeList commands = plugin.getElementsByTagName("command");
		// The order of the command elements is checked: the switch command first, then Watch.
		assertEquals(PHPCommandIds.SWITCH_TO_PDT, ((Element) commands.item(0)).getAttribute("id"));
		assertEquals(PHPCommandIds.WATCH, ((Element) commands.item(1)).getAttribute("id"));
		Element language = (Element) plugin.getElementsByTagName("language").item(0);
		// The attributes hold full class names, which the example's create loads by reflection.
		assertEquals(PHPExtensionModel.class.getName(), language.getAttribute("model"));
		assertEquals(MenuProvider.class.getName(), language.getAttribute("menuProvider"));
		assertEquals(PHPBreakpointProvider.class.getName(), language.getAttribute("breakpointProvider"));
	}
}
