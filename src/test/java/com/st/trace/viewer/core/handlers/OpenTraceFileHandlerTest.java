/*
 * Drives the open-trace command end to end inside the running workbench. Each test starts with two
 * temporary files of 20 and 40 bytes, the decoder found on the PATH, and trace and console views
 * emptied by Clear Views. open builds the command line, runs the command with the temporary folder
 * as working directory and waits for the console's exit line, because decoding happens in a
 * background job. Assertions then read the table and console widgets directly, and @After resets
 * the filter so it cannot reach later tests.
 */
package com.st.trace.viewer.core.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.Utils;
import com.st.trace.viewer.core.preferences.TraceViewerPreferencePage;
import com.st.trace.viewer.core.rcp.UITest;
import com.st.trace.viewer.core.rcp.handlers.ClearViewsHandler;
import com.st.trace.viewer.core.views.console.DecoderConsoleView;
import com.st.trace.viewer.core.views.details.TraceDetailsView;
import com.st.trace.viewer.core.views.ost.TraceView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Trace files opened through the open command, as the window does for "--decoder" (the stand-in
 * decoder of stubs/ is on the PATH), and Clear Views.
 */
public class OpenTraceFileHandlerTest {

	private File dir;
	private Table table;
	private StyledText console;

	@Before
	public void clearViews() throws Exception {
		dir = Files.createTempDirectory("traces").toFile();
		Files.write(new File(dir, "a.bin").toPath(), new byte[20]);
		Files.write(new File(dir, "b.bin").toPath(), new byte[40]);
		IWorkbenchPage page = UITest.page();
		table = UITest.find(page.showView(TraceView.ID), Table.class);
		console = UITest.find(page.showView(DecoderConsoleView.ID), StyledText.class);
		// Clearing first keeps rows and console text from earlier tests out of the counts below.
		UITest.execute(ClearViewsHandler.COMMAND_ID, null);
	}

	@After
	public void clearFilter() {
		Activator.getDefault().getPreferenceStore().setValue(TraceViewerPreferencePage.TRACE_FILTER, "");
	}

	private void open(String... files) throws Exception {
		// Element 0 is the decoder and the files follow: open("a.bin", "b.bin") gives [decoder,
		// a.bin, b.bin]; the names stay relative because the process runs in dir.
		String[] commandLine = new String[files.length + 1];
		commandLine[0] = Utils.getDecoder();
		System.arraycopy(files, 0, commandLine, 1, files.length);
		UITest.execute("com.st.trace.viewer.core.commands.OpenTraceFileCommand", Utils.saveArguments(Arrays.asList(commandLine), dir));
		// The handler posts every row before it appends the exit line, and the display runs posted
		// tasks in order, so once this text appears the table is complete.
		UITest.waitUntil("the decoder's exit", () -> console.getText().contains("exited with code"));
	}

	@Test
	public void filesFillTheViewsAndClearViewsEmptiesThem() throws Exception {
		open("a.bin", "b.bin");
		assertTrue(console.getText(), console.getText().contains("a.bin: 20 bytes decoded"));
		assertTrue(console.getText(), console.getText().contains("b.bin: 40 bytes decoded"));
		assertTrue(console.getText(), console.getText().contains("exited with code 0"));
		// 5 rows for both files, while the filter test keeps 3 for b.bin, means a.bin yields 2
		// rows and b.bin 3; row 4 is b.bin's last.
		assertEquals(5, table.getItemCount());
		assertTrue(table.getItem(4).getText().startsWith("b.bin 0000032"));

		Text details = UITest.find(UITest.page().showView("com.st.trace.viewer.core.views.details.TraceDetailsView"), Text.class);
		UITest.page().activate(UITest.page().findView(TraceView.ID));
		// setSelection alone notifies no listeners, so a Selection event is sent by hand; the
		// viewer then publishes the selection to the details view.
		table.setSelection(4);
		table.notifyListeners(SWT.Selection, new Event());
		UITest.waitUntil("the details", () -> details.getText().equals(table.getItem(4).getText()));

		UITest.execute(ClearViewsHandler.COMMAND_ID, null);
		assertEquals(0, table.getItemCount());
		// Clear Views must also empty the console and the details text, not only the table.
		assertEquals("", console.getText());
		assertEquals("", details.getText());
	}

	@Test
	public void unreadableFileShowsTheFailingExit() throws Exception {
		// A missing file must show the decoder's own message and a non-zero exit code in the
		// console.
		open("missing.bin");
		assertTrue(console.getText(), console.getText().contains("missing.bin: cannot be read"));
		assertTrue(console.getText(), console.getText().contains("exited with code 1"));
	}

	@Test
	public void filterKeepsOnlyMatchingLines() throws Exception {
		// The handler reads the filter when the command runs, so it must be set before open.
		Activator.getDefault().getPreferenceStore().setValue(TraceViewerPreferencePage.TRACE_FILTER, "b.bin");
		open("a.bin", "b.bin");
		assertEquals(3, table.getItemCount());
		assertTrue(table.getItem(0).getText().startsWith("b.bin"));
	}
}
