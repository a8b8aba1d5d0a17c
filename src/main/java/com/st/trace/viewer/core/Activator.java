package com.st.trace.viewer.core;

import com.st.trace.viewer.core.preferences.TraceViewerPreferencePage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Shared services of the Trace Viewer core: its preferences and its log. It lives in the
 * application's bundle, whose activator is com.st.trace.viewer.core.rcp.Activator.
 */
public class Activator {

	/**
	 * Id of the core, used for its log entries and as its preference node
	 */
	public static final String PLUGIN_ID = "com.st.trace.viewer.core"; //$NON-NLS-1$

	private static final Activator INSTANCE = new Activator();

	private ScopedPreferenceStore preferenceStore;

	public static Activator getDefault() {
		return INSTANCE;
	}

	/**
	 * @return the Trace Viewer preferences, with their defaults
	 */
	public synchronized IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID);
			preferenceStore.setDefault(TraceViewerPreferencePage.TRACESERVER_PORT, TraceViewerPreferencePage.DEFAULT_TRACESERVER_PORT);
			preferenceStore.setDefault(TraceViewerPreferencePage.TRACE_FILTER, ""); //$NON-NLS-1$
		}
		return preferenceStore;
	}

	/**
	 * Logs the exception as an error in the platform log (shown by the Error Log view).
	 */
	public void logCaughtException(Exception ex) {
		Platform.getLog(Activator.class).log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(ex.getMessage()), ex));
	}
}
