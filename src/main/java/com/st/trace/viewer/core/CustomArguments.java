package com.st.trace.viewer.core;

import java.io.File;
import java.util.List;

/**
 * The decoder command line (the decoder first, then the trace files) and the folder it runs in.
 */
public class CustomArguments {

	private final List<String> commandLine;
	private final File workingDir;

	public CustomArguments(List<String> commandLine, File workingDir) {
		this.commandLine = commandLine;
		this.workingDir = workingDir;
	}

	public List<String> getCommandLine() {
		return commandLine;
	}

	/**
	 * @return the working folder, or null to use the current one
	 */
	public File getWorkingDir() {
		return workingDir;
	}
}
