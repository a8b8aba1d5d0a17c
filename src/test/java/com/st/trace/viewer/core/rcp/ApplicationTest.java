/*
 * Checks the running application's main window: its title, size, perspective and views, the exact
 * set of top-level preference pages, the status-line labels that follow the TraceServer port and
 * the trace filter, and the confirmation step of Reset Perspective. All tests share one workbench.
 * The status-line test therefore puts both preferences back to their defaults, and the reset test
 * ends with the hidden view restored.
 */
package com.st.trace.viewer.core.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.st.trace.viewer.core.preferences.TraceViewerPreferencePage;
import com.st.trace.viewer.core.rcp.handlers.ResetPerspectiveHandler;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.TreeSet;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The main window as the application opens it.
 */
public class ApplicationTest {

	private static final String DETAILS_VIEW = "com.st.trace.viewer.core.views.details.TraceDetailsView";

	@Test
	public void startOpensTheWindowInThePerspective() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// trim ignores whitespace around the title.
		assertEquals("Trace Viewer", shell.getText().trim());
		assertEquals(new Point(1024, 768), shell.getSize());
		IWorkbenchPage page = UITest.page();
		assertEquals(Perspective.ID, page.getPerspective().getId());
		for (String view : new String[] { "com.st.trace.viewer.core.views.ost.TraceView", DETAILS_VIEW,
				"com.st.trace.viewer.core.views.console.DecoderConsoleView", "com.st.trace.viewer.core.views.dictionary.OSTDictionaryView" }) {
			// A non-null reference means the view is part of the page's layout, whether or not its
			// widgets are created yet.
			assertNotNull(view, page.findViewReference(view));
		}
	}

	@Test
	public void preferencesHoldOnlyTheKeptPages() {
		PreferenceManager pm = PlatformUI.getWorkbench().getPreferenceManager();
		TreeSet<String> ids = new TreeSet<String>();
		for (IPreferenceNode node : pm.getRootSubNodes()) {
			ids.add(node.getId());
		}
		// The ids are compared as sorted sets, so the order of the nodes is ignored, but any extra
		// or missing top-level page fails.
		assertEquals(new TreeSet<String>(Arrays.asList("org.eclipse.ui.preferencePages.Workbench", "org.eclipse.help.ui.browsersPreferencePage",
				"com.st.trace.viewer.core.preferences.TraceViewerPreferencePage", "org.eclipse.cdt.debug.ui.SourcePreferencePage",
				"org.eclipse.tm.terminal.TerminalPreferencePage")), ids);
		// The two kept workbench pages must have had all their child pages removed.
		assertEquals(0, pm.find("org.eclipse.ui.preferencePages.Workbench").getSubNodes().length);
		assertEquals(0, pm.find("org.eclipse.help.ui.browsersPreferencePage").getSubNodes().length);
	}

	@Test
	public void statusLineFollowsTraceServerAndFilter() throws Exception {
		IPreferenceStore store = com.st.trace.viewer.core.Activator.getDefault().getPreferenceStore();
		// Port 0 lets the system pick a free port; binding to loopback makes it reachable by the
		// status check's localhost connection.
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			store.setValue(TraceViewerPreferencePage.TRACESERVER_PORT, server.getLocalPort());
			// Waiting is needed because the status job checks only every CHECK_PERIOD and fires
			// its change asynchronously.
			UITest.waitUntil("running", () -> hasStatus("TraceServer is running."));
		}
		// Closing the server at the end of the try block makes the next connection fail, so the
		// label must switch to stopped.
		UITest.waitUntil("stopped", () -> hasStatus("TraceServer is stopped."));
		// Restoring the default port keeps the temporary port from affecting later tests.
		store.setToDefault(TraceViewerPreferencePage.TRACESERVER_PORT);
		// A filter change fires at once through the preference listener, but the label is updated
		// on the UI thread, so the test still waits.
		store.setValue(TraceViewerPreferencePage.TRACE_FILTER, "0000016");
		UITest.waitUntil("filter on", () -> hasStatus("Filters activated."));
		store.setValue(TraceViewerPreferencePage.TRACE_FILTER, "");
		UITest.waitUntil("filter off", () -> hasStatus("Filters deactivated."));
	}

	@Test
	public void resetPerspectiveAsksThenRestoresClosedViews() throws Exception {
		IWorkbenchPage page = UITest.page();
		page.hideView(page.findViewReference(DETAILS_VIEW));
		// The preset answer applies to the next dialog titled Reset Perspective; Cancel must leave
		// the hidden view closed.
		UITest.answerDialog("Reset Perspective", null, "Cancel");
		UITest.execute(ResetPerspectiveHandler.COMMAND_ID, null);
		assertNull(page.findViewReference(DETAILS_VIEW));
		UITest.answerDialog("Reset Perspective", null, "OK");
		// With OK, the reset must bring the hidden details view back.
		UITest.execute(ResetPerspectiveHandler.COMMAND_ID, null);
		assertNotNull(page.findViewReference(DETAILS_VIEW));
	}

	private static boolean hasStatus(String text) {
		// Searches every CLabel in the main window, because the status line items are CLabels.
		for (CLabel label : UITest.findAll(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), CLabel.class)) {
			if (text.equals(label.getText())) {
				return true;
			}
		}
		return false;
	}
}
