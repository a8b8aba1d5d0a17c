package com.st.trace.viewer.core.views.ost;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The raw trace view: one row per decoded trace line. It is the selection provider of its site.
 */
public class TraceView extends ViewPart {

	public static final String ID = TraceView.class.getName();

	private final List<String> rows = new ArrayList<String>();
	private TableViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(rows);
		getSite().setSelectionProvider(viewer);
	}

	/**
	 * Adds a row; it may be called from any thread.
	 */
	public void add(final String line) {
		viewer.getControl().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!viewer.getControl().isDisposed()) {
					rows.add(line);
					viewer.add(line);
				}
			}
		});
	}

	public void clear() {
		rows.clear();
		viewer.refresh();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
