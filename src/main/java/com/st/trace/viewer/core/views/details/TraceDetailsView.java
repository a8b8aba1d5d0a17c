/*
 * Shows the first element of the trace view's selection as text in a read-only, wrapping field.
 * createPartControl builds the field and then subscribes to selections made in the part with
 * TraceView's id on this page. dispose unsubscribes, because the page outlives this view and would
 * otherwise keep calling a listener whose widget is gone.
 */
package com.st.trace.viewer.core.views.details;

import com.st.trace.viewer.core.views.ost.TraceView;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the trace row selected in the trace view.
 */
public class TraceDetailsView extends ViewPart {

	private Text text;

	private final ISelectionListener selectionListener = new ISelectionListener() {
		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			// An empty or non-structured selection leaves the previous text in place; only clear
			// empties it.
			if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
				text.setText(String.valueOf(((IStructuredSelection) selection).getFirstElement()));
			}
		}
	};

	@Override
	public void createPartControl(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		// The listener is registered after the field exists, because it writes into the field.
		getSite().getPage().addSelectionListener(TraceView.ID, selectionListener);
	}

	public void clear() {
		text.setText(""); //$NON-NLS-1$
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}

	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(TraceView.ID, selectionListener);
		super.dispose();
	}
}
