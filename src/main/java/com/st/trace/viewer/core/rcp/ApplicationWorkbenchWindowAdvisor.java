/*
 * Configures the main trace viewer window: its size and visible bars before it opens, then, once
 * open, the viewer perspective, two status-line entries, a trimmed preference dialog and any trace
 * files given on the command line. Status entries are drawn through the
 * ApplicationActionBarAdvisor kept in the advisor field, so they depend on createActionBarAdvisor
 * having run first. Trace server and filter state come from two source providers; listeners redraw
 * an entry on each change, and a direct call draws the current state once. Command-line trace
 * files are packed into CustomArguments and handed to the open-trace-file command as event data.
 */
package com.st.trace.viewer.core.rcp;

import com.st.trace.traceserver.manager.TraceServerStatusManager;
import com.st.trace.viewer.core.CustomArguments;
import com.st.trace.viewer.core.Utils;
import com.st.trace.viewer.core.handlers.DataCollectionSourceProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISourceProviderListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.handlers.IHandlerService;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	/**
	 * Set by createActionBarAdvisor; both update methods below dereference it without a check.
	 */
	private ApplicationActionBarAdvisor advisor = null;

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		advisor = new ApplicationActionBarAdvisor(configurer);
		return advisor;
	}

	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(1024, 768));
		configurer.setShowCoolBar(false);
		configurer.setShowMenuBar(true);
		configurer.setShowPerspectiveBar(false);
		configurer.setShowStatusLine(true);
		configurer.setShowProgressIndicator(true);
		configurer.setTitle("Trace Viewer "); //$NON-NLS-1$
	}

	@Override
	public void postWindowOpen() {
		// Ensure that correct perspective is activated
		checkPerspective();
		// Customize status line
		customizeStatusLine();
		// Customize preferences
		customizePreferences();
		// Arguments following "--decoder" are collected, preceded by the OST decoder
		String[] appArguments = Platform.getApplicationArgs();
		// Example: the arguments "-x --decoder a.bin b.bin" give [decoder, a.bin, b.bin]; "-x" is
		// skipped because it comes before "--decoder".
		List<String> traceFiles = new ArrayList<String>();
		boolean startParsingTraceFiles = false;
		String ostDecoder = null;
		for (String param : appArguments) {
			// Once "--decoder" has been seen, every following argument, even a second "--decoder",
			// is treated as a trace file.
			if (startParsingTraceFiles) {
				traceFiles.add(param);
			} else if ("--decoder".equals(param)) {
				startParsingTraceFiles = true;
				ostDecoder = Utils.getDecoder();
				// With no decoder found the method returns at once, so no trace file is opened at
				// all.
				if (ostDecoder == null) {
					return;
				}
				traceFiles.add(ostDecoder);
			}
		}
		// Without "--decoder" the list stays empty and no command runs.
		if (! traceFiles.isEmpty()) {
			File workingDir = getWorkingDir();
			CustomArguments arguments = Utils.saveArguments(traceFiles, workingDir);
			try {
				// Get the service.
				IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
				// Set up the event carrying the arguments.
				Event openEvent = new Event();
				// The arguments travel to the command's handler in the event's data field.
				openEvent.data = arguments;
		        // Execute the command.
				handlerService.executeCommand("com.st.trace.viewer.core.commands.OpenTraceFileCommand", openEvent);
			} catch (Exception ex) {
				// Log this error with the rest of the workbench
				com.st.trace.viewer.core.Activator.getDefault().logCaughtException(ex);
			}
		}
	}

	private void checkPerspective() {
		try {
			IWorkbenchWindowConfigurer wConfigurer = getWindowConfigurer();
			IWorkbenchWindow window = wConfigurer.getWindow();
			IWorkbenchPage page = window.getActivePage();
			IPerspectiveDescriptor pDesc = page.getPerspective();
			// Switches only when another perspective is active; any failure, such as a missing
			// active page, is logged and ignored.
			if (!"com.st.trace.viewer.core.rcp.Perspective".equals(pDesc.getId())) {
				PlatformUI.getWorkbench().showPerspective("com.st.trace.viewer.core.rcp.Perspective", window);
			}
		} catch (Exception ex) {
			// Nothing to do
			// Log this error anyway
			com.st.trace.viewer.core.Activator.getDefault().logCaughtException(ex);
		}
	}

	private void customizeStatusLine() {
		// Initialize TraceServer status
		TraceServerStatusManager tsProvider = TraceServerStatusManager.getInstance();
		tsProvider.addSourceProviderListener(
			new ISourceProviderListener() {
				public void sourceChanged(int sourcePriority, String sourceName, Object sourceValue) {
					if ("com.st.trace.traceserver.TraceServerStatus".equals(sourceName)) {
						// The value is compared with "TRUE" as a string; any other value,
						// including null, shows the stopped state.
						String value = (String) sourceValue;
						updateTraceServerStatus("TRUE".equals(value));
					}
				}
				// Bulk change notifications are ignored; only the single-source overload updates
				// the line.
				public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
				}
			}
		);
		// The listener reacts only to later changes, so the current state is drawn once here.
		updateTraceServerStatus(tsProvider.isRunning());
		// Initialize filters status
		DataCollectionSourceProvider dcProvider = DataCollectionSourceProvider.getInstance();
		dcProvider.addSourceProviderListener(
			new ISourceProviderListener() {
				public void sourceChanged(int sourcePriority, String sourceName, Object sourceValue) {
					if ("com.st.trace.viewer.core.FilterState".equals(sourceName)) {
						String value = (String) sourceValue;
						updateFilterStatus("TRUE".equals(value));
					}
				}

				public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
				}
			}
		);
		// As above, the filter entry is drawn once with the current state.
		updateFilterStatus(dcProvider.isFiltered());
	}

	private void updateTraceServerStatus(boolean isRunning) {
		if (isRunning) {
			advisor.updateTraceServerStatusLine("TraceServer is running.", ImageRegistry.getImage("icons/running.gif"));
		} else {
			advisor.updateTraceServerStatusLine("TraceServer is stopped.", ImageRegistry.getImage("icons/stopped.gif"));
		}
	}

	private void updateFilterStatus(boolean isFiltered) {
		if (isFiltered) {
			advisor.updateFilterStatusLine("Filters activated.", ImageRegistry.getImage("icons/filters_on.gif"));
		} else {
			advisor.updateFilterStatusLine("Filters deactivated.", ImageRegistry.getImage("icons/filters.gif"));
		}
	}

	/**
	 * Returns the canonical form of the process's current directory, or null after logging when it
	 * cannot be resolved.
	 */
	private File getWorkingDir() {
		File file = null;
		try {
			file = new File(".").getCanonicalFile();
		} catch (Exception ex) {
			// Log this error with the rest of the workbench
			com.st.trace.viewer.core.Activator.getDefault().logCaughtException(ex);
		}
		return file;
	}

	/**
	 * Rebuilds the root of the preference tree so that only five pages remain: general and help
	 * with their children stripped, the viewer page, the C source lookup page and the terminal
	 * page. Each kept page is detached first so that clearing the root does not discard it, then
	 * added back in this order.
	 */
	@SuppressWarnings("deprecation")
	private void customizePreferences() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		PreferenceManager pm = workbench.getPreferenceManager();
		IPreferenceNode generalNode = pm.remove("org.eclipse.ui.preferencePages.Workbench");
		IPreferenceNode helpNode = pm.remove("org.eclipse.help.ui.browsersPreferencePage");
		IPreferenceNode traceViewerNode = pm.remove("com.st.trace.viewer.core.preferences.TraceViewerPreferencePage");
		// A path with slashes addresses a page nested under other pages; removing it detaches it
		// so it can sit at the root.
		IPreferenceNode csourceLookupNode = pm.remove("org.eclipse.cdt.ui.preferences.CPluginPreferencePage/org.eclipse.cdt.debug.ui.CDebugPreferencePage/org.eclipse.cdt.debug.ui.SourcePreferencePage");
		IPreferenceNode terminalNode = pm.remove("org.eclipse.tm.terminal.TerminalPreferencePage");
		// workbench sub nodes
		clearSubNodes(generalNode);
		// help sub nodes
		clearSubNodes(helpNode);
		// Root sub nodes
		clearSubNodes(pm);
		// Add nodes
		pm.addToRoot(generalNode);
		pm.addToRoot(helpNode);
		pm.addToRoot(traceViewerNode);
		pm.addToRoot(csourceLookupNode);
		pm.addToRoot(terminalNode);
	}

	/**
	 * Removes every direct child of the node, leaving the node itself in place.
	 */
	private void clearSubNodes(IPreferenceNode node) {
		for (IPreferenceNode sn : node.getSubNodes()) {
			node.remove(sn);
		}
	}

	/**
	 * Removes every top-level node still in the manager, that is, all pages not detached
	 * beforehand.
	 */
	private void clearSubNodes(PreferenceManager pm) {
		for (IPreferenceNode sn : pm.getRootSubNodes()) {
			pm.remove(sn);
		}
	}

}
