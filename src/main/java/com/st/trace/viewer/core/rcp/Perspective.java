package com.st.trace.viewer.core.rcp;

import com.st.trace.viewer.core.extensions.TraceViewerExtensionRegistry;
import com.st.trace.viewer.core.rcp.views.terminal.TraceTerminalView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The default perspective to use.
 * 
 */
public class Perspective implements IPerspectiveFactory {

	/**
	 * The perspective id is the fully qualified class name, so renaming or moving this class
	 * changes the id.
	 */
	public static final String ID = Perspective.class.getName();
	public static final String CONSOLE_FOLDER_ID = "com.st.trace.viewer.core.views.console.DecoderConsoleView.folder"; //$NON-NLS-1$
	public static final String DETAILS_FOLDER_ID = "com.st.trace.viewer.core.views.details.TraceDetailsView.folder"; //$NON-NLS-1$

	/**
	 * Creates the initial layout for a workbench window by configuring a given
	 * page layout. This method is only called when a new perspective is
	 * created.
	 * 
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 * @param layout is the page layout.
	 */
	@Override
	public void createInitialLayout(IPageLayout layout) {
		// The editor area is hidden below but still serves as the anchor for placing the console
		// folder and the raw trace view.
		String editorArea = layout.getEditorArea();

		// Since we don't have editors, we should hide the editor area.
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);

		// The decoder console view, with some tab holders on the side
		IFolderLayout consoleFolder = layout.createFolder(CONSOLE_FOLDER_ID, IPageLayout.BOTTOM, 0.7F, editorArea);
		// The folder sits below the editor area, which keeps 0.7 of the space, so the folder gets
		// the bottom 30%.
		consoleFolder.addView("com.st.trace.viewer.core.views.console.DecoderConsoleView"); //$NON-NLS-1$
		layout.getViewLayout("com.st.trace.viewer.core.views.console.DecoderConsoleView").setCloseable(false); //$NON-NLS-1$
		layout.getViewLayout("com.st.trace.viewer.core.views.console.DecoderConsoleView").setMoveable(true); //$NON-NLS-1$

		// Placeholders reserve a slot without opening the view, so the terminal opens in this
		// folder when it is shown later.
		consoleFolder.addPlaceholder(TraceTerminalView.ID);
		layout.getViewLayout(TraceTerminalView.ID).setCloseable(true);
		layout.getViewLayout(TraceTerminalView.ID).setMoveable(true);
		// The ":*" pattern matches any secondary id, so every extra terminal instance also opens
		// in this folder.
		consoleFolder.addPlaceholder(TraceTerminalView.ID + ":*"); //$NON-NLS-1$
		layout.getViewLayout(TraceTerminalView.ID + ":*").setCloseable(true); //$NON-NLS-1$
		layout.getViewLayout(TraceTerminalView.ID + ":*").setMoveable(true); //$NON-NLS-1$

		consoleFolder.addPlaceholder("org.eclipse.pde.runtime.LogView"); //$NON-NLS-1$
		layout.getViewLayout("org.eclipse.pde.runtime.LogView").setCloseable(true); //$NON-NLS-1$
		layout.getViewLayout("org.eclipse.pde.runtime.LogView").setMoveable(true); //$NON-NLS-1$

		// Trace details view
		IFolderLayout detailsFolder = layout.createFolder(DETAILS_FOLDER_ID, IPageLayout.RIGHT, 0.5F, CONSOLE_FOLDER_ID);
		// The details folder takes the right half of the console folder's area, so it must be
		// created after that folder exists.
		detailsFolder.addView("com.st.trace.viewer.core.views.details.TraceDetailsView"); //$NON-NLS-1$
		layout.getViewLayout("com.st.trace.viewer.core.views.details.TraceDetailsView").setCloseable(false); //$NON-NLS-1$
		layout.getViewLayout("com.st.trace.viewer.core.views.details.TraceDetailsView").setMoveable(true); //$NON-NLS-1$

		// The dictionary tab is added only when the registry reports OST support; otherwise that
		// view is not in the layout.
		if (TraceViewerExtensionRegistry.getInstance().isSupportedOST()) {
			detailsFolder.addView("com.st.trace.viewer.core.views.dictionary.OSTDictionaryView"); //$NON-NLS-1$
			layout.getViewLayout("com.st.trace.viewer.core.views.dictionary.OSTDictionaryView").setCloseable(false); //$NON-NLS-1$
			layout.getViewLayout("com.st.trace.viewer.core.views.dictionary.OSTDictionaryView").setMoveable(true); //$NON-NLS-1$
		}

		// The RAW trace view
		layout.addView("com.st.trace.viewer.core.views.ost.TraceView", IPageLayout.LEFT, 0.5F, editorArea); //$NON-NLS-1$
		// The trace view is placed after the console split, so it takes the left half of the top
		// 70% next to the hidden editor area.
		layout.getViewLayout("com.st.trace.viewer.core.views.ost.TraceView").setCloseable(false); //$NON-NLS-1$
		layout.getViewLayout("com.st.trace.viewer.core.views.ost.TraceView").setMoveable(true); //$NON-NLS-1$
	}
}
