package com.ibm.wbimonitor.ute.itc.table;

import org.eclipse.swt.widgets.Table;

/**
 * The event parts of the selected event, as the event parts table shows them.
 */
public class EventPartsTableViewer extends ViewerModel<EventPart, IEventPartsTableViewer> {

	/**
	 * @param elements the event parts to show
	 */
	public void setElements(EventPart[] elements) {
		tell(l -> l.clear());
		replace(elements);
	}

	/**
	 * Shows the XSD elements of the part selected in the table.
	 * @param eventPartsTable the event parts table
	 * @param xsdElements the model of the XSD element tree
	 */
	public void updateEventSelection(Table eventPartsTable, ModelEventTreeViewer xsdElements) {
		int index = eventPartsTable.getSelectionIndex();
		xsdElements.setElements(index < 0 || index >= elements.size() ? null : elements.get(index).getExtendedDataElements());
	}
}
