/*
 * Builds the editor's right-click menu for one line, placing each item at the next position so
 * items appear in call order. Breakpoint entries depend on whether the line already has a
 * breakpoint and whether it is enabled. Watch and run-to-line entries appear only while the debug
 * context adapts to a stack frame.
 */
package com.garrino.phpsup.menu;

import com.garrino.eclipse.model.IMenuProvider;
import com.garrino.menu.IMenu;
import com.garrino.menu.MenuValues;
import com.garrino.swt.LineInfo;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.ui.DebugUITools;

public class MenuProvider implements IMenuProvider
{

	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	public MenuProvider()
	{
	}

	@Override
	public void createMenu(IMenu popup, LineInfo _info)
	{
		boolean debug = false;
		// The debug context can be null, in which case debug stays false and the debug-only
		// entries are left out.
		IAdaptable adapt = DebugUITools.getDebugContext();
		if (adapt != null)
		{
			IStackFrame frame = adapt
					.getAdapter(IStackFrame.class);

			if (frame != null)
			{
				// run to cursor and set watch only while running in debug mode

				debug = true;
			}

		}

		// Each createMenu or createSeperator call uses pos and then increments it. With no
		// breakpoint and no debug session this gives switch 0, separator 1, add breakpoint 2,
		// separator 3, bookmarks 4–5, tasks 6–7 and separator 8.
		int pos = 0;



		popup.createMenu(pos++,
				"Switch to PHP Editor", //$NON-NLS-1$
				"com.garrino.phpsup.commands.SwitchToPDT", EMPTY_STRING , true); //$NON-NLS-1$
		
		popup.createSeperator(pos++);

		// A line without a breakpoint gets only the add entry, while a line with one gets remove,
		// enable or disable, and properties (three entries).
		if (!_info.hasBreakpoint)
		{
			popup.createMenu(pos++, MenuValues.ADD_BREAKPOINT,
					"com.garrino.core.commands.AddBreakpoint", //$NON-NLS-1$
					"Add a Breakpoint at the current line", true); //$NON-NLS-1$
		}
		else
		{
			popup.createMenu(pos++, MenuValues.REMOVE_BREAKPOINT,
					"com.garrino.core.commands.RemoveBreakpoint", EMPTY_STRING, true); //$NON-NLS-1$

			// Only the action that flips the breakpoint's current state is offered.
			if (_info.isBreakpointEnabled)
			{
				popup.createMenu(pos++, MenuValues.DISABLE_BREAKPOINT,
						"com.garrino.core.commands.DisableBreakpoint", EMPTY_STRING, true); //$NON-NLS-1$
			}
			else
			{
				popup.createMenu(pos++, MenuValues.ENABLE_BREAKPOINT,
						"com.garrino.core.commands.EnableBreakpoint", EMPTY_STRING, true); //$NON-NLS-1$
			}

			popup.createMenu(pos++, MenuValues.BREAKPOINT_PROPERTIES,
					"com.garrino.core.commands.BreakpointProperties", EMPTY_STRING, true); //$NON-NLS-1$
		}

		if (debug)
		{
			popup.createMenu(
					pos++,
					"Watch", //$NON-NLS-1$
					"com.garrino.phpsup.commands.Watch", EMPTY_STRING , true); //$NON-NLS-1$
			popup.createMenu(
					pos++,
					"Run to Line", //$NON-NLS-1$
					"com.garrino.core.commands.RunToLine", EMPTY_STRING, true); //$NON-NLS-1$
		}

		// This separator is added even when the debug entries are absent, so the breakpoint group
		// is still closed off.
		popup.createSeperator(pos++);

		popup.createMenu(pos++, MenuValues.ADD_BOOKMARK, "com.garrino.core.commands.AddBookmark", EMPTY_STRING, true); //$NON-NLS-1$

		popup
				.createMenu(pos++, MenuValues.REMOVE_BOOKMARK, "com.garrino.core.commands.RemoveBookmark", EMPTY_STRING, true); //$NON-NLS-1$

		popup.createMenu(pos++, MenuValues.ADD_TASK, "com.garrino.core.commands.AddTask", EMPTY_STRING, true); //$NON-NLS-1$

		popup.createMenu(pos++, MenuValues.REMOVE_TASK, "com.garrino.core.commands.RemoveTask", EMPTY_STRING, true); //$NON-NLS-1$

		popup.createSeperator(pos++);

	}

}
