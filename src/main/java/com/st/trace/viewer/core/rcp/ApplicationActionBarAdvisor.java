package com.st.trace.viewer.core.rcp;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Fills the status line with the TraceServer and filter states; the menus come from plugin.xml.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private final StatusLineItem traceServerItem = new StatusLineItem("com.st.trace.viewer.core.rcp.traceServerStatus"); //$NON-NLS-1$
	private final StatusLineItem filterItem = new StatusLineItem("com.st.trace.viewer.core.rcp.filterStatus"); //$NON-NLS-1$

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void fillStatusLine(IStatusLineManager statusLine) {
		statusLine.add(traceServerItem);
		statusLine.add(new SeparatorStatusLine("com.st.trace.viewer.core.rcp.statusSeparator")); //$NON-NLS-1$
		statusLine.add(filterItem);
	}

	public void updateTraceServerStatusLine(String text, Image image) {
		traceServerItem.update(text, image);
	}

	public void updateFilterStatusLine(String text, Image image) {
		filterItem.update(text, image);
	}

	/**
	 * Status line item showing an image and a text. Values set before its control exists are shown
	 * when it is created.
	 */
	private static class StatusLineItem extends ControlContribution {

		private CLabel label;
		private String text = ""; //$NON-NLS-1$
		private Image image;

		StatusLineItem(String id) {
			super(id);
		}

		@Override
		protected Control createControl(Composite parent) {
			label = new CLabel(parent, SWT.SHADOW_NONE);
			update(text, image);
			return label;
		}

		void update(String newText, Image newImage) {
			text = newText;
			image = newImage;
			if (label != null && !label.isDisposed()) {
				label.setText(text);
				label.setImage(image);
				label.getParent().layout();
			}
		}
	}
}
