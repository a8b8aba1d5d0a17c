/*
 * Publishes, as a workbench source variable, whether something accepts TCP connections on
 * localhost at the TraceServer port preference. getInstance creates the single instance, takes a
 * first reading at once and starts a system job. Each run of the job tries a connection and, only
 * when the result differs from the stored flag, stores it and fires a source change on the UI
 * thread, then reschedules itself. isRunning and getCurrentState read that same volatile flag,
 * which only the job thread writes after creation.
 */
package com.st.trace.traceserver.manager;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.preferences.TraceViewerPreferencePage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;

/**
 * Provides the TraceServer state: "TRUE" while a TraceServer accepts connections on localhost at
 * the port of the Trace Viewer preferences. A background job checks it every few seconds.
 */
public class TraceServerStatusManager extends AbstractSourceProvider {

	public static final String TRACE_SERVER_STATUS = "com.st.trace.traceserver.TraceServerStatus"; //$NON-NLS-1$
	/**
	 * Milliseconds between checks; with the connect timeout, a server that stops is noticed after
	 * roughly CHECK_PERIOD plus CONNECT_TIMEOUT, about 3 seconds.
	 */
	private static final long CHECK_PERIOD = 2000;
	private static final int CONNECT_TIMEOUT = 1000;

	private static TraceServerStatusManager instance;

	private volatile boolean running;

	private final Job checkJob = new Job("TraceServer status") { //$NON-NLS-1$
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			final boolean isRunning = checkConnection();
			// Comparing against the stored flag means listeners hear only transitions, not every
			// periodic check.
			if (isRunning != running) {
				running = isRunning;
				// The job runs on a worker thread, so the source change is posted to the display
				// thread; when the display is already disposed, the flag is still updated but
				// nothing is fired.
				Display display = PlatformUI.getWorkbench().getDisplay();
				if (!display.isDisposed()) {
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							fireSourceChanged(ISources.WORKBENCH, TRACE_SERVER_STATUS, getStatus(isRunning));
						}
					});
				}
			}
			// The job reschedules itself at the end of every run, which is what makes the check
			// periodic.
			schedule(CHECK_PERIOD);
			return Status.OK_STATUS;
		}
	};

	public static synchronized TraceServerStatusManager getInstance() {
		if (instance == null) {
			instance = new TraceServerStatusManager();
			// The first reading is taken synchronously, so the state is right from the first
			// query, at the cost of blocking the caller for up to CONNECT_TIMEOUT; synchronized
			// keeps two callers from starting two jobs.
			instance.running = instance.checkConnection();
			instance.checkJob.setSystem(true);
			instance.checkJob.schedule(CHECK_PERIOD);
		}
		return instance;
	}

	/**
	 * @return the TraceServer state found by the last check
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * @return true when a connection to the TraceServer succeeds
	 */
	private boolean checkConnection() {
		// The port is read again on every check, so a preference change takes effect at the next
		// run without any listener.
		int port = Activator.getDefault().getPreferenceStore().getInt(TraceViewerPreferencePage.TRACESERVER_PORT);
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("localhost", port), CONNECT_TIMEOUT); //$NON-NLS-1$
			return true;
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
	}

	private static String getStatus(boolean isRunning) {
		return isRunning ? "TRUE" : "FALSE"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public Map getCurrentState() {
		return Collections.singletonMap(TRACE_SERVER_STATUS, getStatus(running));
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { TRACE_SERVER_STATUS };
	}

	@Override
	public void dispose() {
		checkJob.cancel();
	}
}
