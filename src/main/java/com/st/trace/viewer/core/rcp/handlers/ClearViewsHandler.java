/*
 * Empties the trace viewer's views when its command runs. The handler resolves a workbench window,
 * takes its active page, then looks up each view by id and calls clear on each one that is open,
 * skipping any that is not. No state is kept between runs, and the command gives back no result.
 */
package com.st.trace.viewer.core.rcp.handlers;

import com.st.trace.viewer.core.rcp.views.terminal.TraceTerminalView;
import com.st.trace.viewer.core.views.console.DecoderConsoleView;
import com.st.trace.viewer.core.views.details.TraceDetailsView;
import com.st.trace.viewer.core.views.dictionary.OSTDictionaryView;
import com.st.trace.viewer.core.views.ost.TraceView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler clearing all Trace Viewer views command
 * 
 */
public class ClearViewsHandler extends AbstractHandler {

	/**
	 * Command Id
	 */
	public static final String COMMAND_ID = "com.st.trace.viewer.core.rcp.commands.ClearViewsCommand"; //$NON-NLS-1$

	/**
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 * @param event the command event
	 * @throws ExecutionException
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The window from the event's context is preferred; the workbench's active window is the
		// fallback when the event carries none.
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		IWorkbenchPage page = window.getActivePage();
		// With no active page, nothing is cleared and the handler still returns normally.
		if (page != null) {
			// findView gives null for a view that is not open on this page, so each view is
			// checked before clear is called; each view is cleared on its own, whether or not the
			// others are open.
			OSTDictionaryView dictionaryView = (OSTDictionaryView) page.findView("com.st.trace.viewer.core.views.dictionary.OSTDictionaryView"); //$NON-NLS-1$
			if (dictionaryView != null) {
				dictionaryView.clear();
			}
			DecoderConsoleView consoleView = (DecoderConsoleView) page.findView("com.st.trace.viewer.core.views.console.DecoderConsoleView"); //$NON-NLS-1$
			if (consoleView != null) {
				consoleView.clear();
			}
			TraceDetailsView detailsView = (TraceDetailsView) page.findView("com.st.trace.viewer.core.views.details.TraceDetailsView"); //$NON-NLS-1$
			if (detailsView != null) {
				detailsView.clear();
			}
			TraceView traceView = (TraceView) page.findView("com.st.trace.viewer.core.views.ost.TraceView"); //$NON-NLS-1$
			if (traceView != null) {
				traceView.clear();
			}
			// The terminal view is looked up through its ID constant rather than a literal id
			// string.
			TraceTerminalView terminalView = (TraceTerminalView) page.findView(TraceTerminalView.ID);
			if (terminalView != null) {
				terminalView.clear();
			}
		}
		// Null is the command result on every path.
		return null;
	}
}
