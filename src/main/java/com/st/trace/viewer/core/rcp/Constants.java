/*
 * Holds the view id of the error log as a shared constant.
 */
package com.st.trace.viewer.core.rcp;

public interface Constants {
	
	String VIEW_ID_ERROR_LOG = "org.eclipse.pde.runtime.LogView";

}
