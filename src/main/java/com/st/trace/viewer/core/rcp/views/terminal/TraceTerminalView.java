package com.st.trace.viewer.core.rcp.views.terminal;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.tm.internal.terminal.view.TerminalView;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

/**
 * Overriden TerminalView class to add help context
 * 
 */
public class TraceTerminalView extends TerminalView {

	/**
	 * This id is used by the perspective placeholders and by ClearViewsHandler, so all of them
	 * must stay in sync.
	 */
	public static final String ID = "com.st.trace.viewer.core.rcp.views.terminal.TraceTerminalView"; //$NON-NLS-1$
	public static final String HELP_CONTEXT_ID = "com.st.trace.viewer.core.TraceTerminalView"; //$NON-NLS-1$

	/**
	 * The toolbar shows connect, disconnect, settings and clear-all. update(true) forces it to
	 * rebuild so the added items appear.
	 */
	@Override
	protected void setupLocalToolBars() {
		IToolBarManager toolBarMgr = getViewSite().getActionBars().getToolBarManager();
		toolBarMgr.add(fActionTerminalConnect);
		toolBarMgr.add(fActionTerminalDisconnect);
		toolBarMgr.add(fActionTerminalSettings);
		toolBarMgr.add(new Separator());
		toolBarMgr.add(fActionEditClearAll);
		fActionEditClearAll.updateAction(true);
		toolBarMgr.update(true);
	}

	/**
	 * This builds the whole context menu. The "Additions" group leaves a slot for other
	 * contributions.
	 */
	@Override
	protected void loadContextMenus(IMenuManager menuMgr) {
		menuMgr.add(fActionEditCopy);
		menuMgr.add(fActionEditPaste);
		menuMgr.add(new Separator());
		menuMgr.add(fActionEditClearAll);
		menuMgr.add(fActionEditSelectAll);
		menuMgr.add(new Separator("Additions")); //$NON-NLS-1$
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		// super must run first because it sets the parent layout read below. The cast assumes that
		// layout is a FillLayout.
		super.createPartControl(parent);

		// Remove the margins of the parent layout.
		FillLayout layout = (FillLayout) parent.getLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		// Activate the context for the views to support help
		IContextService contextService = getSite().getService(IContextService.class);
		// Activating the context enables the help bindings for this view.
		contextService.activateContext("com.st.trace.viewer.core.context"); //$NON-NLS-1$

		// Set the F1 help.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, HELP_CONTEXT_ID);

	}

	/**
	 * Does nothing while fActionEditClearAll is still null.
	 */
	public void clear() {
		if (fActionEditClearAll != null) {
			fActionEditClearAll.run();
		}
	}
}
