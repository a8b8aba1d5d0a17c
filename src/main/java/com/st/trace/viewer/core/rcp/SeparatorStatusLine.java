/*
 * Supplies a vertical separator line as a contribution item; the id is passed unchanged to
 * ControlContribution.
 */
package com.st.trace.viewer.core.rcp;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Contribution item containing a simple separator
 *
 */
public class SeparatorStatusLine extends ControlContribution {

	public SeparatorStatusLine(String id) {
		super(id);
	}

	@Override
	protected Control createControl(Composite parent) {
		// A Label with SWT.SEPARATOR draws a line instead of text, and SWT.VERTICAL makes it an
		// upright bar between neighbouring items.
		return new Label(parent, SWT.VERTICAL | SWT.SEPARATOR);
	}

}
