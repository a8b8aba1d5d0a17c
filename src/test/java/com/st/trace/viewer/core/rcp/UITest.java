package com.st.trace.viewer.core.rcp;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * What the tests share: the window's widgets, commands, dialogs and waiting on the UI thread.
 */
public class UITest {

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public static void execute(String commandId, Object data) throws Exception {
		Event event = new Event();
		event.data = data;
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, event);
	}

	/**
	 * Runs the event loop until the condition holds; fails after a minute.
	 */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 60000;
		Display display = Display.getCurrent();
		while (!condition.getAsBoolean()) {
			assertTrue("Timed out waiting for " + what, System.currentTimeMillis() < deadline);
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public static <T extends Control> List<T> findAll(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(findAll(child, type));
			}
		}
		return found;
	}

	/**
	 * @return the first widget of that type in the view
	 */
	public static <T extends Control> T find(IViewPart view, Class<T> type) {
		return findAll((Control) view.getSite().getService(MPart.class).getWidget(), type).get(0);
	}

	/**
	 * Types the text (if any) in the dialog with that title and presses its button as soon as it opens.
	 */
	public static void answerDialog(final String title, final String text, final String button) {
		final Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText())) {
						if (text != null) {
							findAll(shell, Text.class).get(0).setText(text);
						}
						for (Button candidate : findAll(shell, Button.class)) {
							if (button.equals(candidate.getText())) {
								candidate.notifyListeners(SWT.Selection, new Event());
								return;
							}
						}
					}
				}
				display.timerExec(100, this);
			}
		});
	}
}
