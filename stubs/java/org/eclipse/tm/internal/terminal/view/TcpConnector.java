/*
 * STAND-IN: a small TCP connector for the terminal view stand-in (TerminalView); the old terminal
 * connectors are not served. It connects to host:port and copies what the peer sends to the terminal.
 */
package org.eclipse.tm.internal.terminal.view;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.eclipse.tm.internal.terminal.provisional.api.ITerminalControl;
import org.eclipse.tm.internal.terminal.provisional.api.TerminalState;
import org.eclipse.tm.internal.terminal.provisional.api.provider.TerminalConnectorImpl;

class TcpConnector extends TerminalConnectorImpl {

	private final String host;
	private final int port;
	private volatile Socket socket;

	TcpConnector(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public void connect(final ITerminalControl control) {
		super.connect(control);
		control.setState(TerminalState.CONNECTING);
		new Thread(() -> {
			try {
				socket = new Socket(host, port);
				control.setState(TerminalState.CONNECTED);
				InputStream in = socket.getInputStream();
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					control.getRemoteToTerminalOutputStream().write(buffer, 0, count);
				}
			} catch (IOException e) {
				if (socket == null) {
					control.displayTextInTerminal("Could not connect to " + getSettingsSummary() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			control.setState(TerminalState.CLOSED);
		}, "Terminal " + getSettingsSummary()).start(); //$NON-NLS-1$
	}

	@Override
	protected void doDisconnect() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// Already closed
		}
	}

	@Override
	public OutputStream getTerminalToRemoteStream() {
		try {
			return socket == null ? null : socket.getOutputStream();
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String getSettingsSummary() {
		return host + ":" + port; //$NON-NLS-1$
	}
}
