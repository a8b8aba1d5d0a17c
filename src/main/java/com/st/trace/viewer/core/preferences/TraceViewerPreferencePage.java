package com.st.trace.viewer.core.preferences;

import com.st.trace.viewer.core.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The Trace Viewer preferences: the TraceServer port on localhost and the trace filter.
 */
public class TraceViewerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String TRACESERVER_PORT = "traceServerPort"; //$NON-NLS-1$
	public static final int DEFAULT_TRACESERVER_PORT = 61234;
	/**
	 * When not empty, only the trace lines containing this text are collected
	 */
	public static final String TRACE_FILTER = "traceFilter"; //$NON-NLS-1$

	public TraceViewerPreferencePage() {
		super(GRID);
	}

	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		IntegerFieldEditor port = new IntegerFieldEditor(TRACESERVER_PORT, "TraceServer port (localhost):", getFieldEditorParent());
		port.setValidRange(1, 65535);
		addField(port);
		addField(new StringFieldEditor(TRACE_FILTER, "Trace filter (empty: no filter):", getFieldEditorParent()));
	}
}
