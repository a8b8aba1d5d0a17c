/*
 * Starts the application: builds the SWT display, optionally wipes the stored launcher settings,
 * makes sure a working directory (the platform instance location) is set, then runs the workbench
 * until it exits. When no location is set yet, ApplicationWorkspaceDialog supplies a path, either
 * from its saved settings or from the user. checkWorkspace then creates that path, probes it for
 * write access and locks it as the instance location. The workbench runs only once that location
 * is set, so a cancelled dialog or a failed check ends the application with EXIT_OK.
 */
package com.st.trace.viewer.core.rcp;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication {

	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.IApplicationContext)
	 */
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			// Only the first "--clear-workspace-preferences" matters; clearing happens before the
			// dialog is built, so the dialog then restores only defaults.
			String[] cmdlineArgs = Platform.getApplicationArgs();
			for (String arg : cmdlineArgs) {
				if (arg.equals("--clear-workspace-preferences")) {
					ApplicationWorkspaceDialog.clearPreferences();
					break;
				}
			}
			Location instLocation = Platform.getInstanceLocation();
			// The location may already be set before start runs; then no dialog is shown.
			if (!instLocation.isSet()) {
				// Workspace selection required ?
				ApplicationWorkspaceDialog dialog = new ApplicationWorkspaceDialog();
				// With "do not ask again" saved, the stored path is used without showing the
				// dialog; Cancel skips checkWorkspace and leaves the location unset.
				if (dialog.isDoNotAsk() || dialog.open() == Window.OK) {
					String workspace = dialog.getWorkspace();
					checkWorkspace(display.getActiveShell(), workspace);
				}
			}
			// Checked again because checkWorkspace may have failed to set the location.
			if (instLocation.isSet()) {
				// Run workbench
				int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
				// A restart requested by the workbench is passed on as EXIT_RESTART so the
				// platform relaunches.
				if (returnCode == PlatformUI.RETURN_RESTART) {
					return IApplication.EXIT_RESTART;
				}
			}
			return IApplication.EXIT_OK;
		} finally {
			// The display is disposed on every exit path, including exceptions.
			display.dispose();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#stop()
	 */
	public void stop() {
		// Closes the workbench on the UI thread through syncExec; the disposed check keeps it from
		// closing once the display is gone.
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null) {
			return;
		}
		final Display display = workbench.getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}

	/**
	 * Returns true only when the path exists or can be created as a directory, a temporary file
	 * can be created and deleted in it, and the instance location accepts and locks it; every
	 * other outcome shows an error dialog naming the reason and returns false.
	 */
	private boolean checkWorkspace(Shell shell, String workspace) {
		if (workspace != null) {
			File workspaceRoot = new File(workspace);
			if (!workspaceRoot.exists()) {
				workspaceRoot.mkdirs();
			}
			if (workspaceRoot.isDirectory()) {
				// The timestamp in the name makes a clash with an existing file unlikely, and
				// createNewFile returns false rather than overwrite one.
				File testFile = new File(workspaceRoot, ".tmp_workspace_" + System.currentTimeMillis());
				try {
					boolean isCreated = testFile.createNewFile();
					if (isCreated) {
						boolean isDeleted = testFile.delete();
						if (isDeleted) {
							try {
								Location instLocation =  Platform.getInstanceLocation();
								// The second argument asks for a lock, so a directory already held
								// by another running instance is refused.
								if (instLocation.set(new URL("file", "", workspace), true)) {
									// Current location succesfully set
									return true;
								} else {
									MessageDialog.openError(
											shell,
											"Invalid working directory",
											"Could not lock working directory. It may be already used by another application."
											);
								}
							} catch (Exception e) {
								MessageDialog.openError(
										shell,
										"Invalid working directory",
										"Could not set working directory: " + e.getMessage()
										);
							}
						} else {
							MessageDialog.openError(
									shell,
									"Invalid working directory",
									"Cannot write in selected directory!"
									);
						}
					} else {
						MessageDialog.openError(
								shell,
								"Invalid working directory",
								"Cannot write in selected directory!"
								);
					}
				} catch (IOException e) {
					MessageDialog.openError(
							shell,
							"Invalid working directory",
							"Cannot write in selected directory: " + e.getMessage()
							);
				}
			} else {
				MessageDialog.openError(
						shell,
						"Invalid working directory",
						"A file already exists at this location and is not a directory!"
						);
			}
		} else {
			MessageDialog.openError(
					shell,
					"Invalid working directory",
					"Undefined working directory!"
					);
		}
		return false;
	}

}
