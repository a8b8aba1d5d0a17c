/*
 * STAND-IN for the C/C++ preference pages (CDT is not served): an empty page that holds the source
 * lookup page (org.eclipse.cdt.debug.ui.SourcePreferencePage) at its CDT path; see fragment.xml.
 */
package org.eclipse.cdt.ui.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CPluginPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
