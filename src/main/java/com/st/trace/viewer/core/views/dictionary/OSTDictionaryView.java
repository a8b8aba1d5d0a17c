/*
 * A view with one single-selection, scrollable list widget: createPartControl builds it, clear
 * removes every item, and setFocus passes focus to it.
 */
package com.st.trace.viewer.core.views.dictionary;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.part.ViewPart;

/**
 * Lists the entries of the OST dictionary.
 */
public class OSTDictionaryView extends ViewPart {

	private List list;

	@Override
	public void createPartControl(Composite parent) {
		list = new List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
	}

	public void clear() {
		list.removeAll();
	}

	@Override
	public void setFocus() {
		list.setFocus();
	}
}
