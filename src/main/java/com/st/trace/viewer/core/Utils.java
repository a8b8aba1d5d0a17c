package com.st.trace.viewer.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers to find the OST decoder and to hand the command line on to the open command.
 */
public class Utils {

	/**
	 * Name of the OST decoder program, looked up on the PATH
	 */
	public static final String DECODER = "ostdecoder"; //$NON-NLS-1$

	/**
	 * @return the full path of the OST decoder found on the PATH, or null
	 */
	public static String getDecoder() {
		String path = System.getenv("PATH"); //$NON-NLS-1$
		if (path != null) {
			for (String dir : path.split(File.pathSeparator)) {
				File decoder = new File(dir, DECODER);
				if (decoder.isFile() && decoder.canExecute()) {
					return decoder.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * @param commandLine the decoder followed by the trace files
	 * @param workingDir the folder the decoder runs in, may be null
	 */
	public static CustomArguments saveArguments(List<String> commandLine, File workingDir) {
		return new CustomArguments(new ArrayList<String>(commandLine), workingDir);
	}
}
