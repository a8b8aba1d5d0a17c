/*
 * Shows the startup dialog for choosing the working directory and keeps the choice in Java user
 * preferences for this package. The constructor restores the saved directory, the recent
 * directories and the "do not ask" flag, so Application can read isDoNotAsk and getWorkspace
 * without opening the dialog. While it is open, widget listeners copy edits straight into the
 * fields, and pressing OK writes them back. Stored settings are tagged with an id built from the
 * install location, bundle name and version, and are wiped when that id no longer matches, so each
 * installation and version starts from its own defaults.
 */
package com.st.trace.viewer.core.rcp;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

/**
 * Dialog letting the user choose the working directory at startup.
 */
@SuppressWarnings("restriction")
public class ApplicationWorkspaceDialog extends TitleAreaDialog {

	/**
	 * Shared store for every dialog instance and for the static clearPreferences.
	 */
	private static final Preferences PREFERENCES = Preferences.userNodeForPackage(ApplicationWorkspaceDialog.class);
	private static final String NULL_PREFERENCES_ID = "";
	private static final String K_PREFERENCES_ID = "PreferencesId";
	private static final String K_WORKSPACE = "Workspace";
	private static final String K_RECENT_WORKSPACES = "RecentWorkspaces";
	private static final String K_DO_NOT_ASK_AGAIN = "DoNotAskAgain";

	/**
	 * Removes every key in the store; a backing-store failure is only printed.
	 */
	public static final void clearPreferences() {
		try {
			PREFERENCES.clear();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds base/.trcviewer/<version>/workspace, where base is the user home, else the file part
	 * of the install location, else a temp directory. The first check always passes because the
	 * builder starts empty.
	 */
	public static final String getDefaultWorkspacePath() {
		// Default location:
		// - User home (user.home property)
		// - Installation location
		// - C:\Temp or /tmp (if Windows or other OS respectively) if everything fails
		StringBuilder sb = new StringBuilder();
		if (sb.length() <= 0) {
			String userHome = System.getProperty("user.home", null);
			if (userHome != null) {
				sb.append(userHome);
			}
		}
		if (sb.length() <= 0) {
			URL installLoc = Platform.getInstallLocation().getURL();
			if (installLoc != null) {
				String file = installLoc.getFile();
				if (file != null) {
					sb.append(file);
				}
			}
		}
		if (sb.length() <= 0) {
			if ("win32".equals(Platform.getOS())) {
				sb.append("C:").append(File.separator).append("Temp");
			} else {
				sb.append(File.separator).append("tmp");
			}
		}
		// Add specific sub-directory (unique for each application version)
		sb.append(File.separator).append(".trcviewer");
		String version = Activator.getDefault().getBundle().getVersion().toString();
		// Example: "1.4.0.build_7" keeps everything before the last underscore, giving
		// "1.4.0.build"; "1.4.0" has no underscore, so it is cut at the last dot, giving "1.4".
		int underscoreIdx = version.lastIndexOf('_');
		int dotIdx = version.lastIndexOf('.');
		if (underscoreIdx != -1) {
			sb.append(File.separator).append(version.substring(0, underscoreIdx));
		} else {
			sb.append(File.separator).append(version.substring(0, dotIdx));
		}
		// Add default sub-workspace
		sb.append(File.separator).append("workspace");
		return sb.toString();
	}

	/**
	 * Get the preferences id for this application
	 */
	public static final String getPreferencesId() {
		// The id is the install path, the symbolic name and the version joined by
		// File.pathSeparator; any exception yields NULL_PREFERENCES_ID, which turns off both
		// saving and restoring.
		try {
			StringBuilder sbId = new StringBuilder();
			
			// Installation location
			URL installLoc = Platform.getInstallLocation().getURL();
			if (installLoc != null) {
				String file = installLoc.getFile();
				if (file != null) {
					sbId.append(file);
				}
			}
			// Symbolic ID and version (to avoid conflicts between different versions of the same application)
			Bundle bundle = Activator.getDefault().getBundle();
			sbId.append(File.pathSeparator).append(bundle.getSymbolicName());
			// The version is part of the id, so another version of the same install gets different
			// settings.
			sbId.append(File.pathSeparator).append(bundle.getVersion().toString());
			return sbId.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NULL_PREFERENCES_ID;
	}

	/**
	 * Field storing the preferences id for this application
	 */
	private final String fPreferencesId;

	private final Image fImage;

	/**
	 * Current path, kept in step with the combo by the listeners.
	 */
	private String aWorkspace = NULL_PREFERENCES_ID;
	private boolean aDoNotAsk = false;
	/**
	 * Recent paths in insertion order; getRecentWorkspaces returns this list itself.
	 */
	private final List<String> aRecentWorkspaces = new ArrayList<String>();

	private Label wWorkspaceLabel;
	private Combo wWorkspaceCombo;
	private Button wBrowseButton;
	private Button wDoNotAskCheckbox;

	public ApplicationWorkspaceDialog() {
		super(Display.getDefault().getActiveShell());
		// Must be computed before restoreState, which compares it with the stored id.
		fPreferencesId = getPreferencesId();
		fImage = Activator.getImageDescriptor("icons/splash_icon_workspace.gif").createImage();
		setTitleImage(fImage);
		setTitleAreaColor(new RGB(255, 255, 255));
		// Adds window trim so the dialog can be moved, resized, minimised and maximised.
		setShellStyle(getShellStyle() | SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.MAX | SWT.MIN);
		restoreState();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("TraceViewer Launcher");
	}

	@Override
	public boolean close() {
		boolean result = super.close();
		// The title image is released only after the shell has closed.
		fImage.dispose();
		return result;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Select a working directory");
		setMessage("TraceViewer will store data and configurations in your working directory.\nPlease choose a working directory folder to use for this session.");	
		Composite topComposite = (Composite) super.createDialogArea(parent);
		Dialog.applyDialogFont(topComposite);
		Composite composite = new Composite(topComposite, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		composite.setLayoutData(layoutData);
		// Three columns hold the label, the combo and the browse button; the checkbox spans all
		// three on the next row.
		GridLayout layout = new GridLayout(3, false);
		layout.verticalSpacing = 45;
		layout.horizontalSpacing = 5;
		layout.marginTop = 5;
		layout.marginBottom = 0;
		layout.marginWidth = 10;
		composite.setLayout(layout);
		initializeDialogUnits(composite);
		wWorkspaceLabel = new Label(composite, SWT.NONE);
		wWorkspaceLabel.setText("Working Directory :");
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wWorkspaceLabel.setLayoutData(layoutData);
		wWorkspaceCombo = new Combo(composite, SWT.BORDER | SWT.DROP_DOWN);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		wWorkspaceCombo.setLayoutData(layoutData);
		wBrowseButton = new Button(composite, SWT.PUSH);
		wBrowseButton.setText(" Browse... ");
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		wBrowseButton.setLayoutData(layoutData);
		wDoNotAskCheckbox = new Button(composite, SWT.CHECK);
		wDoNotAskCheckbox.setText("Use this working directory as default directory (do not ask again)");
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
		wDoNotAskCheckbox.setLayoutData(layoutData);
		// Widgets are filled before the listeners are attached, so the initial setText is not
		// treated as an edit.
		initWidgetsValues();
		initWidgetListeners();
		return topComposite;
	}

	private void initWidgetsValues() {
		wWorkspaceCombo.setItems(aRecentWorkspaces.toArray(new String[aRecentWorkspaces.size()]));
		wWorkspaceCombo.setText(aWorkspace);
		wDoNotAskCheckbox.setSelection(aDoNotAsk);
	}

	private void initWidgetListeners() {
		wWorkspaceCombo.addModifyListener(
				new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						aWorkspace = wWorkspaceCombo.getText();
					}
				}
				);
		wBrowseButton.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						DirectoryDialog dialog = new DirectoryDialog(
								getParentShell(),
								SWT.OPEN
						);
						dialog.setText("Browse...");
						dialog.setMessage("Select a working directory");
						// The browser opens at the current combo text; Cancel returns null and
						// changes nothing.
						dialog.setFilterPath(wWorkspaceCombo.getText());
						String workspace = dialog.open();
						if (workspace != null) {
							wWorkspaceCombo.setText(workspace);
							aWorkspace = workspace;
						}
					}
				}
		);
		wDoNotAskCheckbox.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						aDoNotAsk = wDoNotAskCheckbox.getSelection();
					}
				}
		);
	}

	private void saveState() {
		// Does nothing when the id could not be built.
		if (fPreferencesId != NULL_PREFERENCES_ID) {
			// Preferences id
			PREFERENCES.put(K_PREFERENCES_ID, fPreferencesId);
			// Workspace
			PREFERENCES.put(K_WORKSPACE, aWorkspace);
			// List of recent workspaces
			if (! aRecentWorkspaces.contains(aWorkspace)) {
				aRecentWorkspaces.add(aWorkspace);
			}
			StringBuilder recentWorkspaces = new StringBuilder();
			// Empty entries are skipped. Example, where ':' is the separator: ["/a", "/b"] is
			// stored as "/a:/b".
			for (int ix = 0; ix < aRecentWorkspaces.size(); ix++ ) {
				String recentWS = aRecentWorkspaces.get(ix);
				if (! recentWS.isEmpty()) {
					if (ix > 0) {
						recentWorkspaces.append(File.pathSeparator);
					}
					recentWorkspaces.append(aRecentWorkspaces.get(ix));
				}
			}
			PREFERENCES.put(K_RECENT_WORKSPACES, recentWorkspaces.toString());
			PREFERENCES.putBoolean(K_DO_NOT_ASK_AGAIN, aDoNotAsk);
		}
	}

	private void restoreState() {
		if (fPreferencesId != NULL_PREFERENCES_ID) {
			// Preferences id
			String storedPrefsId = PREFERENCES.get(K_PREFERENCES_ID, fPreferencesId);
			// A missing id key counts as a match because the default is this id; a different id
			// wipes all keys, so the reads below return defaults.
			if (! fPreferencesId.equals(storedPrefsId)) {
				clearPreferences();
			}
			// Workspace
			String defaultWorkspace = getDefaultWorkspacePath();
			// Falls back to the computed default path when nothing was saved.
			aWorkspace = PREFERENCES.get(K_WORKSPACE, defaultWorkspace);
			// List of recent workspaces
			String recentWorkspaces = PREFERENCES.get(K_RECENT_WORKSPACES, NULL_PREFERENCES_ID);
			// Split on the separator that saveState uses; empty pieces are dropped.
			String[] recentArray = recentWorkspaces.split(File.pathSeparator);
			for (String recentWS : recentArray) {
				if (!recentWS.isEmpty()) {
					aRecentWorkspaces.add(recentWS);
				}
			}
			aDoNotAsk = PREFERENCES.getBoolean(K_DO_NOT_ASK_AGAIN, false);
		}
	}

	@Override
	protected void okPressed() {
		// Saved before super.okPressed closes the dialog; cancelling saves nothing.
		saveState();
		super.okPressed();
	}

	public String getWorkspace() {
		return aWorkspace;
	}

	public boolean isDoNotAsk() {
		return aDoNotAsk;
	}

	public List<String> getRecentWorkspaces() {
		return aRecentWorkspaces;
	}

}
