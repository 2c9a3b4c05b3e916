package com.ibm.wbimonitor.ute.itc.table;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Combo;

/**
 * The monitoring contexts of the model, as the context combo shows them.
 */
public class MonitorContextComboViewer extends ViewerModel<MonitorContextDefinition, IMonitorContextComboViewer> {

	/**
	 * @param contexts the contexts to add
	 */
	public void addMonitorContexts(ArrayList<MonitorContextDefinition> contexts) {
		for (MonitorContextDefinition context : contexts) {
			elements.add(context);
			tell(l -> l.addMonitorContext(context));
		}
	}

	/**
	 * Puts the events of the context selected in the combo into the event combo.
	 * @param monitorContextCombo the context combo
	 * @param eventComboViewer the model of the event combo
	 */
	public void updateMonitorContextSelection(Combo monitorContextCombo, EventComboViewer eventComboViewer) {
		eventComboViewer.removeAllEvents();
		int index = monitorContextCombo.getSelectionIndex();
		if (index >= 0 && index < elements.size()) {
			for (EventDefinition event : elements.get(index).getEvents()) {
				eventComboViewer.addEvent(event);
			}
		}
	}
}
