/*
 * Saves a plain-text diagnostic report to a file the user chooses. execute shows a save dialog,
 * hands the chosen path to writeReport, and reports success or the IOException in a dialog; a
 * failure is also logged. writeReport writes the date, OS, Java and install location, then one
 * line for each bundle of the running framework whose symbolic name passes the subclass's
 * getPluginsFilter, then the whole platform log file if one exists. getState turns each bundle's
 * numeric state into the label printed after its version.
 */
package com.st.flexperf.report;

import com.st.trace.viewer.core.Activator;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Writes a report of the installation to a file the user picks: date, OS, Java, the installed
 * plug-ins accepted by {@link #getPluginsFilter()} and the error log.
 */
public abstract class AbstractReportHandler extends AbstractHandler {

	/**
	 * @return the filter accepting the symbolic names of the plug-ins to report
	 */
	protected abstract FilenameFilter getPluginsFilter();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText("Save Report");
		dialog.setFileName("report.txt"); //$NON-NLS-1$
		// With overwrite set, the dialog itself asks before replacing an existing file, so
		// writeReport can truncate it without asking again.
		dialog.setOverwrite(true);
		// open returns null when the user cancels, so nothing is written and no message dialog
		// appears.
		String path = dialog.open();
		if (path != null) {
			try {
				writeReport(new File(path));
				MessageDialog.openInformation(shell, "Report", "The report was written to " + path);
			} catch (IOException e) {
				MessageDialog.openError(shell, "Report", "Could not write the report to " + path + ": " + e.getMessage());
				Activator.getDefault().logCaughtException(e);
			}
		}
		return null;
	}

	/**
	 * Writes the report to the file.
	 */
	public void writeReport(File file) throws IOException {
		// Opening the file may throw FileNotFoundException, an IOException that execute turns into
		// the error dialog; try-with-resources closes the writer on every path, including when
		// reading the log fails.
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) { //$NON-NLS-1$
			out.println("Date: " + new Date());
			out.println("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch")); //$NON-NLS-2$ //$NON-NLS-4$ //$NON-NLS-6$
			out.println("Java: " + System.getProperty("java.version") + " " + System.getProperty("java.vendor")); //$NON-NLS-2$ //$NON-NLS-4$
			out.println("Installation: " + Platform.getInstallLocation().getURL());
			out.println();
			out.println("Plug-ins:");
			// The bundle list comes from the context of the bundle holding this class, so it
			// covers every bundle installed in that framework, not only this plug-in's.
			for (Bundle bundle : FrameworkUtil.getBundle(AbstractReportHandler.class).getBundleContext().getBundles()) {
				// Bundles without a symbolic name are skipped before the filter runs, and the
				// filter is called with a null directory, so an implementation must judge the name
				// alone.
				if (bundle.getSymbolicName() != null && getPluginsFilter().accept(null, bundle.getSymbolicName())) {
					out.println(bundle.getSymbolicName() + " " + bundle.getVersion() + " " + getState(bundle)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			out.println();
			out.println("Error log:");
			File log = Platform.getLogFileLocation().toFile();
			if (log.isFile()) {
				// The whole log is read into memory and decoded as UTF-8; when no log file exists,
				// the section keeps only its header.
				out.println(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
			}
		}
	}

	private static String getState(Bundle bundle) {
		switch (bundle.getState()) {
		case Bundle.ACTIVE:
			return "ACTIVE"; //$NON-NLS-1$
		case Bundle.STARTING:
			return "STARTING"; //$NON-NLS-1$
		case Bundle.RESOLVED:
			return "RESOLVED"; //$NON-NLS-1$
		// STOPPING, UNINSTALLED and INSTALLED itself all fall through to this label.
		default:
			return "INSTALLED"; //$NON-NLS-1$
		}
	}
}
