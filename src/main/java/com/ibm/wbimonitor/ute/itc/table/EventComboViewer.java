package com.ibm.wbimonitor.ute.itc.table;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/**
 * The events of the selected monitoring context, as the event combo shows them.
 */
public class EventComboViewer extends ViewerModel<EventDefinition, IEventComboViewer> {

	/**
	 * @param event the event to add
	 */
	public void addEvent(EventDefinition event) {
		elements.add(event);
		tell(l -> l.addEvent(event));
	}

	/**
	 * Removes every event.
	 */
	public void removeAllEvents() {
		ArrayList<EventDefinition> removed = new ArrayList<EventDefinition>(elements);
		tell(l -> l.clear(removed));
		elements.clear();
	}

	/**
	 * @param name the name that the combo shows
	 * @return the event of that name, or null
	 */
	public EventDefinition getEvent(String name) {
		for (EventDefinition event : elements) {
			if (event.getName().equals(name)) {
				return event;
			}
		}
		return null;
	}

	/**
	 * Shows the data of the event selected in the combo.
	 * @param extensionNameText the field of the event's extension name
	 * @param eventCombo the event combo
	 * @param contextData the model of the context data table
	 * @param predefinedData the model of the predefined data table
	 * @param extendedData the model of the extended data tree
	 * @param eventParts the model of the event parts table
	 * @param xsdElements the model of the XSD element tree
	 */
	public void updateEventSelection(Text extensionNameText, Combo eventCombo, ContextDataTableViewer contextData,
			PredefinedDataTableViewer predefinedData, ModelEventTreeViewer extendedData,
			EventPartsTableViewer eventParts, ModelEventTreeViewer xsdElements) {
		int index = eventCombo.getSelectionIndex();
		EventDefinition event = index >= 0 && index < elements.size() ? elements.get(index) : null;
		extensionNameText.setText(event == null ? "" : event.getExtensionName()); //$NON-NLS-1$
		contextData.setElements(event == null ? null : event.getContextData());
		predefinedData.setElements(event == null ? null : event.getPredefinedData());
		extendedData.setElements(event == null ? null : event.getExtendedDataElements());
		eventParts.setElements(event == null ? null : event.getEventParts());
		xsdElements.setElements(null);
	}
}
