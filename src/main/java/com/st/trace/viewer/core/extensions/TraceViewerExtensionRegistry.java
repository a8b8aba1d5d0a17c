package com.st.trace.viewer.core.extensions;

import com.st.trace.viewer.core.Utils;

/**
 * Tells which trace formats this installation supports.
 */
public class TraceViewerExtensionRegistry {

	private static final TraceViewerExtensionRegistry INSTANCE = new TraceViewerExtensionRegistry();

	public static TraceViewerExtensionRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * @return true when the OST decoder is found
	 */
	public boolean isSupportedOST() {
		return Utils.getDecoder() != null;
	}
}
