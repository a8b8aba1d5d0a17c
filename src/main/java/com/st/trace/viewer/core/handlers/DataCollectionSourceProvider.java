/*
 * Publishes, as a workbench source variable, whether the trace filter preference is non-empty, and
 * gives the open handler the filter text. getInstance creates one instance and registers a
 * listener on the shared preference store. Whenever the filter preference changes, the listener
 * fires the new state. getCurrentState recomputes it from the store on demand, so no state is
 * cached here.
 */
package com.st.trace.viewer.core.handlers;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.preferences.TraceViewerPreferencePage;

import java.util.Collections;
import java.util.Map;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Provides the filter state of the data collection: "TRUE" when a trace filter is set.
 */
public class DataCollectionSourceProvider extends AbstractSourceProvider {

	public static final String FILTER_STATE = "com.st.trace.viewer.core.FilterState"; //$NON-NLS-1$

	private static DataCollectionSourceProvider instance;

	private final IPropertyChangeListener filterListener = new IPropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Changes to other preferences, such as the TraceServer port, fire nothing.
			if (TraceViewerPreferencePage.TRACE_FILTER.equals(event.getProperty())) {
				fireSourceChanged(ISources.WORKBENCH, FILTER_STATE, getFilterState());
			}
		}
	};

	public static synchronized DataCollectionSourceProvider getInstance() {
		if (instance == null) {
			instance = new DataCollectionSourceProvider();
			// The listener is added once, together with the singleton; dispose removes it again.
			Activator.getDefault().getPreferenceStore().addPropertyChangeListener(instance.filterListener);
		}
		return instance;
	}

	/**
	 * @return the trace filter text, empty when none
	 */
	public String getFilter() {
		return Activator.getDefault().getPreferenceStore().getString(TraceViewerPreferencePage.TRACE_FILTER);
	}

	public boolean isFiltered() {
		// Only the empty string counts as no filter, so a filter made only of spaces is active.
		return !getFilter().isEmpty();
	}

	private String getFilterState() {
		return isFiltered() ? "TRUE" : "FALSE"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public Map getCurrentState() {
		return Collections.singletonMap(FILTER_STATE, getFilterState());
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { FILTER_STATE };
	}

	@Override
	public void dispose() {
		Activator.getDefault().getPreferenceStore().removePropertyChangeListener(filterListener);
	}
}
