/*
 * Runs as the Eclipse application: it registers itself as the workbench's test harness, then
 * starts the real Application. The workbench calls runTests once ready, which stores the JUnit
 * result in a field. start reads that field only after Application.start returns, so result stays
 * null if the tests never ran.
 */
package com.st.trace.viewer.core.rcp;

import com.st.trace.viewer.core.handlers.OpenTraceFileHandlerTest;
import com.st.trace.viewer.core.rcp.handlers.ReportHandlerTest;
import com.st.trace.viewer.core.rcp.views.terminal.TraceTerminalViewTest;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs the tests inside the application started by {@link Application}; the workbench calls
 * {@link #runTests()} once its window is open. Prints "N passed, N failed" and returns 1 when a
 * test failed or none ran.
 */
public class TestApplication implements IApplication, ITestHarness {

	/**
	 * The test classes run, in this order; a new test class runs only once it is listed here.
	 */
	private static final Class<?>[] TESTS = { ApplicationTest.class, ApplicationWorkspaceDialogTest.class,
			OpenTraceFileHandlerTest.class, ReportHandlerTest.class, TraceTerminalViewTest.class };

	private TestableObject testable;
	private Result result;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		testable = PlatformUI.getTestableObject();
		// Registered before the workbench is started, so the harness is in place when the
		// workbench calls runTests.
		testable.setTestHarness(this);
		new Application().start(context);
		int failed = result == null ? 0 : result.getFailureCount();
		System.out.println((result == null ? 0 : result.getRunCount() - failed) + " passed, " + failed + " failed");
		// Example: 5 run with 1 failure prints "4 passed, 1 failed" and returns 1; with no result
		// it prints "0 passed, 0 failed" and also returns 1.
		return result != null && failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	@Override
	public void stop() {
	}

	@Override
	public void runTests() {
		testable.testingStarting();
		try {
			testable.runTest(() -> {
				JUnitCore junit = new JUnitCore();
				junit.addListener(new TextListener(System.out));
				result = junit.run(TESTS);
			});
		} finally {
			// In finally, so the workbench is told testing ended even when the run throws.
			testable.testingFinished();
		}
	}
}
