/*
 * Drives the terminal view end to end against a loopback ServerSocket. It sets host:port through
 * the Settings dialog, connects, and checks that server text shows up. It then pastes text the
 * server must receive and clears the terminal. The content is read only through the context menu's
 * Select All and Copy into the shared clipboard, and actions are found by label in the toolbar and
 * in a Canvas's menu.
 */
package com.st.trace.viewer.core.rcp.views.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.st.trace.viewer.core.rcp.UITest;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

/**
 * The terminal view, used through its toolbar and context menu against a server of the test.
 */
public class TraceTerminalViewTest {

	private final Clipboard clipboard = new Clipboard(Display.getCurrent());

	@Test
	public void connectsSendsReceivesAndClears() throws Exception {
		// Port 0 picks a free port, and a backlog of 1 is enough for the single connection; the
		// accept timeout stops a failed connect from hanging the run.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(60000);
			TraceTerminalView view = (TraceTerminalView) UITest.page().showView(TraceTerminalView.ID);
			// Queued before Settings runs, because the input dialog is modal and run does not
			// return until it is answered.
			UITest.answerDialog("Terminal Settings", "localhost:" + server.getLocalPort(), "OK");
			toolBarAction(view, "Settings...").run();
			IAction connect = toolBarAction(view, "Connect");
			connect.run();
			try (Socket peer = server.accept()) {
				// Connect turns disabled once the view leaves the closed state; that update comes
				// through the event loop, which waitUntil keeps pumping.
				UITest.waitUntil("connected", () -> !connect.isEnabled());
				peer.getOutputStream().write("hello from the server".getBytes(StandardCharsets.US_ASCII));
				UITest.waitUntil("the server's text", () -> copyAll(view).contains("hello from the server"));

				clipboard.setContents(new Object[] { "typed" }, new Transfer[] { TextTransfer.getInstance() });
				menuAction(view, "Paste").run();
				peer.setSoTimeout(60000);
				InputStream in = peer.getInputStream();
				byte[] received = new byte[5];
				// read may return fewer bytes than asked for, so it loops until all five bytes of
				// "typed" have arrived.
				for (int count = 0; count < received.length;) {
					count += in.read(received, count, received.length - count);
				}
				assertEquals("typed", new String(received, StandardCharsets.US_ASCII));

				view.clear();
				assertFalse(copyAll(view).contains("hello"));
			}
		} finally {
			clipboard.dispose();
		}
	}

	/**
	 * @return the terminal's text, through Select All and Copy of its context menu
	 */
	private String copyAll(TraceTerminalView view) {
		// A placeholder goes in first so that text from an earlier copy cannot pass for the
		// current content.
		clipboard.setContents(new Object[] { "-" }, new Transfer[] { TextTransfer.getInstance() });
		menuAction(view, "Select All").run();
		menuAction(view, "Copy").run();
		return (String) clipboard.getContents(TextTransfer.getInstance());
	}

	private static IAction toolBarAction(TraceTerminalView view, String text) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		throw new AssertionError("No " + text + " in the toolbar");
	}

	private static IAction menuAction(TraceTerminalView view, String text) {
		for (Control control : UITest.findAll(UITest.find(view, Control.class), Canvas.class)) {
			Menu menu = control.getMenu();
			if (menu != null) {
				// Firing Show lets the menu manager fill and update its items before they are
				// searched.
				menu.notifyListeners(SWT.Show, new Event());
				for (MenuItem item : menu.getItems()) {
					if (item.getData() instanceof ActionContributionItem) {
						IAction action = ((ActionContributionItem) item.getData()).getAction();
						if (text.equals(LegacyActionTools.removeMnemonics(action.getText()))) {
							return action;
						}
					}
				}
			}
		}
		throw new AssertionError("No " + text + " in the context menu");
	}
}
