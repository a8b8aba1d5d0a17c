/*
 * STAND-IN for the old terminal view class org.eclipse.tm.internal.terminal.view.TerminalView,
 * which no registry serves. It hands on to the served terminal control
 * (org.eclipse.tm.terminal.control) and connects it over TCP (TcpConnector) to the host:port set
 * with Settings (default: localhost and the TraceServer port of the Trace Viewer preferences).
 */
package org.eclipse.tm.internal.terminal.view;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.preferences.TraceViewerPreferencePage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.tm.internal.terminal.connector.TerminalConnector;
import org.eclipse.tm.internal.terminal.control.ITerminalListener;
import org.eclipse.tm.internal.terminal.control.ITerminalViewControl;
import org.eclipse.tm.internal.terminal.control.TerminalViewControlFactory;
import org.eclipse.tm.internal.terminal.control.actions.TerminalActionClearAll;
import org.eclipse.tm.internal.terminal.control.actions.TerminalActionCopy;
import org.eclipse.tm.internal.terminal.control.actions.TerminalActionPaste;
import org.eclipse.tm.internal.terminal.control.actions.TerminalActionSelectAll;
import org.eclipse.tm.internal.terminal.provisional.api.ITerminalConnector;
import org.eclipse.tm.internal.terminal.provisional.api.TerminalState;
import org.eclipse.ui.part.ViewPart;

public class TerminalView extends ViewPart implements ITerminalListener {

	protected IAction fActionTerminalConnect;
	protected IAction fActionTerminalDisconnect;
	protected IAction fActionTerminalSettings;
	protected TerminalActionCopy fActionEditCopy;
	protected TerminalActionPaste fActionEditPaste;
	protected TerminalActionClearAll fActionEditClearAll;
	protected TerminalActionSelectAll fActionEditSelectAll;

	private ITerminalViewControl fCtlTerminal;
	private String fHost = "localhost"; //$NON-NLS-1$
	private int fPort = Activator.getDefault().getPreferenceStore().getInt(TraceViewerPreferencePage.TRACESERVER_PORT);

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		fCtlTerminal = TerminalViewControlFactory.makeControl(this, parent, new ITerminalConnector[0]);
		fActionTerminalConnect = new Action("Connect") {
			@Override
			public void run() {
				final String host = fHost;
				final int port = fPort;
				fCtlTerminal.setConnector(new TerminalConnector(() -> new TcpConnector(host, port), "tcp", host + ":" + port, false)); //$NON-NLS-1$ //$NON-NLS-2$
				fCtlTerminal.connectTerminal();
			}
		};
		fActionTerminalDisconnect = new Action("Disconnect") {
			@Override
			public void run() {
				fCtlTerminal.disconnectTerminal();
			}
		};
		fActionTerminalSettings = new Action("Settings...") {
			@Override
			public void run() {
				InputDialog dialog = new InputDialog(getSite().getShell(), "Terminal Settings", "Host:port", fHost + ":" + fPort, new IInputValidator() { //$NON-NLS-1$
					@Override
					public String isValid(String text) {
						return text.matches(".+:\\d{1,5}") ? null : "Enter host:port"; //$NON-NLS-1$
					}
				});
				if (dialog.open() == Window.OK) {
					String text = dialog.getValue();
					fHost = text.substring(0, text.lastIndexOf(':'));
					fPort = Integer.parseInt(text.substring(text.lastIndexOf(':') + 1));
				}
			}
		};
		fActionEditCopy = new TerminalActionCopy(fCtlTerminal);
		fActionEditPaste = new TerminalActionPaste(fCtlTerminal);
		fActionEditClearAll = new TerminalActionClearAll(fCtlTerminal);
		fActionEditSelectAll = new TerminalActionSelectAll(fCtlTerminal);
		setupLocalToolBars();
		MenuManager menuMgr = new MenuManager();
		menuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				fActionEditCopy.updateAction(true);
				fActionEditPaste.updateAction(true);
				fActionEditClearAll.updateAction(true);
				fActionEditSelectAll.updateAction(true);
			}
		});
		loadContextMenus(menuMgr);
		clearHelp(fCtlTerminal.getRootControl());
		Control control = fCtlTerminal.getControl();
		control.setMenu(menuMgr.createContextMenu(control));
		getSite().registerContextMenu(menuMgr, null);
		setState(TerminalState.CLOSED);
	}

	/**
	 * The terminal control puts its own help context on its widgets; it is removed so that F1 shows
	 * the help context of the view, set on the parent.
	 */
	private static void clearHelp(Control control) {
		control.setData("org.eclipse.ui.help", null); //$NON-NLS-1$
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				clearHelp(child);
			}
		}
	}

	/**
	 * Empty in this stub, so nothing is put on the view's toolbar, unlike the old terminal view,
	 * which added its connect, disconnect and settings actions there.
	 */
	protected void setupLocalToolBars() {
	}

	/**
	 * Empty in this stub, so the context menu gets no items, unlike the old terminal view, which
	 * added its copy, paste, clear all and select all actions.
	 */
	protected void loadContextMenus(IMenuManager menuMgr) {
	}

	/**
	 * Enables the actions that fit the connection state; called from any thread.
	 */
	@Override
	public void setState(final TerminalState state) {
		Display.getDefault().asyncExec(() -> {
			fActionTerminalConnect.setEnabled(state == TerminalState.CLOSED);
			fActionTerminalDisconnect.setEnabled(state != TerminalState.CLOSED);
			fActionTerminalSettings.setEnabled(state == TerminalState.CLOSED);
		});
	}

	@Override
	public void setTerminalTitle(String title) {
	}

	@Override
	public void setFocus() {
		fCtlTerminal.setFocus();
	}

	@Override
	public void dispose() {
		fCtlTerminal.disposeTerminal();
		super.dispose();
	}
}
