/*
 * STAND-IN for the C/C++ source lookup preference page (CDT is not served): edits and stores the
 * list of source folders in the preference node org.eclipse.cdt.debug.ui.
 */
package org.eclipse.cdt.debug.ui;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PathEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class SourcePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public SourcePreferencePage() {
		super(GRID);
	}

	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(new ScopedPreferenceStore(InstanceScope.INSTANCE, "org.eclipse.cdt.debug.ui")); //$NON-NLS-1$
	}

	@Override
	protected void createFieldEditors() {
		addField(new PathEditor("sourceFolders", "Source folders:", "Choose a source folder", getFieldEditorParent())); //$NON-NLS-1$
	}
}
