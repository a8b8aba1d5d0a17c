/*
 * Logs an exception, writes the report to a temporary file, and checks that it lists this bundle
 * with its version and state, that it leaves out org.eclipse.ui, and that it includes the logged
 * exception.
 */
package com.st.trace.viewer.core.rcp.handlers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The report of the Help menu.
 */
public class ReportHandlerTest {

	@Test
	public void reportListsTheAcceptedPluginsAndTheLog() throws Exception {
		com.st.trace.viewer.core.Activator.getDefault().logCaughtException(new IllegalStateException("logged for the report"));
		File file = File.createTempFile("report", ".txt");
		new ReportHandler().writeReport(file);
		String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(report, report.contains("com.st.trace.viewer.core.rcp 1.0.0.v20261217 ACTIVE"));
		// The trailing space matches the bundle itself but not bundles whose names merely begin
		// with org.eclipse.ui.
		assertFalse(report, report.contains("org.eclipse.ui "));
		assertTrue(report, report.contains("java.lang.IllegalStateException: logged for the report"));
	}
}
