package com.st.trace.viewer.core.views.console;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Read-only console showing the messages of the OST decoder.
 */
public class DecoderConsoleView extends ViewPart {

	public static final String ID = DecoderConsoleView.class.getName();

	private StyledText text;

	@Override
	public void createPartControl(Composite parent) {
		text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
	}

	/**
	 * Appends a line; it may be called from any thread.
	 */
	public void append(final String line) {
		text.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!text.isDisposed()) {
					text.append(line + System.lineSeparator());
				}
			}
		});
	}

	public void clear() {
		text.setText(""); //$NON-NLS-1$
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}
}
