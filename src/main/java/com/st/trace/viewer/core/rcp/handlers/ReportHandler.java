package com.st.trace.viewer.core.rcp.handlers;

import com.st.flexperf.report.AbstractReportHandler;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Report handler for the Trace Viewer plugins.
 * 
 */
public class ReportHandler extends AbstractReportHandler {

	/**
	 * Command Id
	 */
	public static final String COMMAND_ID = "com.st.trace.viewer.core.rcp.commands.ReportCommand"; //$NON-NLS-1$

	/**
	 * Filename filter to retrieve all Trace Viewer Core plugins
	 */
	private static final FilenameFilter TRACEVIEWER_PLUGINS_FILTER = new FilenameFilter() {
		// Accepts only names that exactly equal one of the listed plugin ids; the directory is
		// ignored. Any name with a suffix, for example a version or ".jar", is rejected.
		@Override
		public boolean accept(File dir, String name) {
			if (name.equals("com.st.db.sqlite") || name.equals("com.st.dataviewers") //$NON-NLS-1$ //$NON-NLS-2$
					|| name.equals("com.st.dataviewers.annotatedsourceeditor") || name.equals("com.st.flexperf.binutils") //$NON-NLS-1$ //$NON-NLS-2$
					|| name.equals("com.st.flexperf.report") || name.equals("com.st.trace.storage") //$NON-NLS-1$ //$NON-NLS-2$
					|| name.equals("com.st.trace.pagedtable") || name.equals("com.st.trace.text") //$NON-NLS-1$ //$NON-NLS-2$
					|| name.equals("com.st.trace.console") || name.equals("com.st.trace.process") //$NON-NLS-1$ //$NON-NLS-2$
					|| name.equals("com.st.trace.traceserver") || name.equals("com.st.trace.ostdecoder") //$NON-NLS-1$ //$NON-NLS-2$
					|| name.equals("com.st.trace.ost.dictionary") || name.equals("com.st.trace.viewer.core") //$NON-NLS-1$ //$NON-NLS-2$
					|| name.equals("com.st.trace.viewer.core.rcp") || name.equals("com.st.trace.viewer.core.help")) { //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * @see com.st.flexperf.report.AbstractReportHandler#getPluginsFilter()
	 * @return the filter
	 */
	@Override
	protected FilenameFilter getPluginsFilter() {
		// The same filter instance is returned on every call. It keeps no state, so sharing it is
		// enough.
		return TRACEVIEWER_PLUGINS_FILTER;
	}

}
