/*
 * Checks that the workspace dialog builds its default path under the user's home, and that the
 * chosen workspace, the "do not ask again" flag and the recent list are saved only when OK is
 * pressed and are wiped by clearPreferences. Each check reads the saved state back through a newly
 * constructed dialog, while open drives the real SWT widgets without blocking.
 */
package com.st.trace.viewer.core.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/**
 * The state of the workspace dialog, kept in java.util.prefs (the tests run with their own).
 */
public class ApplicationWorkspaceDialogTest {

	@Test
	public void defaultPathIsBuiltFromTheBundleVersion() {
		// The version part 1.0.0 is written out literally, so the expectation holds only while the
		// default path uses that version.
		String expected = System.getProperty("user.home") + File.separator + ".trcviewer" + File.separator + "1.0.0" + File.separator + "workspace";
		assertEquals(expected, ApplicationWorkspaceDialog.getDefaultWorkspacePath());
	}

	@Test
	public void stateIsStoredOnOkOnlyAndCleared() {
		String workspace = new File(System.getProperty("java.io.tmpdir"), "trace-viewer-test").getPath();
		// Clearing first keeps state left by earlier runs from deciding the result.
		ApplicationWorkspaceDialog.clearPreferences();
		// Closing without OK must save nothing, so a fresh dialog still shows the default path and
		// an unticked flag.
		open(workspace).close();
		ApplicationWorkspaceDialog dialog = new ApplicationWorkspaceDialog();
		assertEquals(ApplicationWorkspaceDialog.getDefaultWorkspacePath(), dialog.getWorkspace());
		assertFalse(dialog.isDoNotAsk());

		open(workspace).okPressed();
		dialog = new ApplicationWorkspaceDialog();
		assertEquals(workspace, dialog.getWorkspace());
		assertTrue(dialog.isDoNotAsk());
		assertTrue(dialog.getRecentWorkspaces().contains(workspace));

		ApplicationWorkspaceDialog.clearPreferences();
		dialog = new ApplicationWorkspaceDialog();
		assertEquals(ApplicationWorkspaceDialog.getDefaultWorkspacePath(), dialog.getWorkspace());
		assertFalse(dialog.isDoNotAsk());
		assertTrue(dialog.getRecentWorkspaces().isEmpty());
	}

	/**
	 * Opens the dialog, types the workspace and ticks "do not ask again".
	 */
	private static ApplicationWorkspaceDialog open(String workspace) {
		ApplicationWorkspaceDialog dialog = new ApplicationWorkspaceDialog();
		// Without blocking, open returns at once so the test can fill in the widgets; the first
		// Combo found is taken as the workspace field.
		dialog.setBlockOnOpen(false);
		dialog.open();
		UITest.findAll(dialog.getShell(), Combo.class).get(0).setText(workspace);
		for (Button button : UITest.findAll(dialog.getShell(), Button.class)) {
			if ((button.getStyle() & SWT.CHECK) != 0) {
				button.setSelection(true);
				// setSelection alone sends no Selection event, so one is fired by hand for the
				// dialog's listeners to record the flag.
				button.notifyListeners(SWT.Selection, new Event());
			}
		}
		return dialog;
	}
}
