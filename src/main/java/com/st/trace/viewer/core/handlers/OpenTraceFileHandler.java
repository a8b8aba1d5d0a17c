/*
 * Runs an external decoder process, whose command line and folder come from the triggering SWT
 * event's data, and streams its output into two views. execute creates the trace and console views
 * if needed, fixes the filter at the time of the call and schedules a job. The job starts the
 * process and reads stderr on its own thread into the console while it reads stdout, through the
 * filter, into the trace view. It then waits for the reader and the process and appends the exit
 * code.
 */
package com.st.trace.viewer.core.handlers;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.CustomArguments;
import com.st.trace.viewer.core.views.console.DecoderConsoleView;
import com.st.trace.viewer.core.views.ost.TraceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.Consumer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Runs the OST decoder on the trace files given in the event data (a CustomArguments) in the
 * background: its output fills the trace view, its messages and exit code go to the decoder console.
 */
public class OpenTraceFileHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The trigger must be an SWT Event whose data is a CustomArguments; any other trigger
		// fails here with a ClassCastException.
		final CustomArguments arguments = (CustomArguments) ((Event) event.getTrigger()).data;
		IWorkbenchPage page = HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage();
		final TraceView traceView;
		final DecoderConsoleView consoleView;
		try {
			// VIEW_CREATE creates the views without bringing them to the front; both must exist
			// before the job starts, because add and append reach their widgets.
			traceView = (TraceView) page.showView(TraceView.ID, null, IWorkbenchPage.VIEW_CREATE);
			consoleView = (DecoderConsoleView) page.showView(DecoderConsoleView.ID, null, IWorkbenchPage.VIEW_CREATE);
		} catch (PartInitException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		DataCollectionSourceProvider filterProvider = DataCollectionSourceProvider.getInstance();
		// The filter is captured once, so changing the preference while a decode runs does not
		// affect it; null means every line is kept.
		final String filter = filterProvider.isFiltered() ? filterProvider.getFilter() : null;
		Job job = new Job("Decoding trace files") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					final Process process = new ProcessBuilder(arguments.getCommandLine()).directory(arguments.getWorkingDir()).start();
					// stderr is drained on its own thread while this thread reads stdout, so a
					// full pipe on either stream cannot stall the decoder.
					Thread errorReader = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								readLines(process.getErrorStream(), consoleView::append);
							} catch (IOException e) {
								consoleView.append(e.getMessage());
							}
						}
					});
					errorReader.start();
					readLines(process.getInputStream(), line -> {
						// Plain substring match: with filter "b.bin", only lines containing that
						// text reach the trace view.
						if (filter == null || line.contains(filter)) {
							traceView.add(line);
						}
					});
					// Joining the reader first guarantees that every stderr line is in the console
					// before the exit line, which callers wait for as the end of decoding.
					errorReader.join();
					consoleView.append("Decoder exited with code " + process.waitFor()); //$NON-NLS-1$
				} catch (IOException | InterruptedException e) {
					consoleView.append("Could not run the decoder: " + e.getMessage()); //$NON-NLS-1$
					Activator.getDefault().logCaughtException(e);
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		return null;
	}

	/**
	 * Hands each line of the stream on to the sink.
	 */
	private static void readLines(InputStream stream, Consumer<String> sink) throws IOException {
		// Bytes are decoded with the platform default charset; the loop ends when the process
		// closes the stream.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String line;
		while ((line = reader.readLine()) != null) {
			sink.accept(line);
		}
	}
}
