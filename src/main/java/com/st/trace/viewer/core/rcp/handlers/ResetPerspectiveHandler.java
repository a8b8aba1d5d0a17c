package com.st.trace.viewer.core.rcp.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler resetting the current perspective command
 * 
 */
public class ResetPerspectiveHandler extends AbstractHandler {

	/**
	 * Command Id
	 */
	public static final String COMMAND_ID = "com.st.trace.viewer.core.rcp.commands.ResetPerspectiveCommand"; //$NON-NLS-1$

	/**
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 * @param event the command event
	 * @throws ExecutionException
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// If the event carries no window, fall back to the workbench's active window.
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		IWorkbenchPage page = window.getActivePage();
		IPerspectiveDescriptor pDesc = page == null ? null : page.getPerspective();
		// With no active page or no open perspective, nothing is reset and no dialog is shown.
		if (pDesc != null) {
			// openConfirm returns true only when the user accepts.
			boolean confirm = MessageDialog.openConfirm(null, "Reset Perspective", //$NON-NLS-1$
					"Do you want to reset the current " + pDesc.getLabel() + " perspective to its defaults?"); //$NON-NLS-1$ //$NON-NLS-2$
			if (confirm) {
				// The page is looked up again from the active window after the dialog closes.
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().resetPerspective();
			}
		}
		return null;
	}
}
