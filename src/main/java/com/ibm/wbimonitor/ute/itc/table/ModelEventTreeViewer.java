package com.ibm.wbimonitor.ute.itc.table;

/**
 * The top elements that a tree shows: the extended data elements of the
 * selected event, or the XSD elements of its selected event part.
 */
public class ModelEventTreeViewer extends ViewerModel<ExtendedDataElement, IExtendedDataTreeViewer> {

	/**
	 * @param elements the top elements to show
	 */
	public void setElements(ExtendedDataElement[] elements) {
		tell(l -> l.clear());
		replace(elements);
	}

	/**
	 * @param element the element whose value changed
	 */
	public void updateElement(ExtendedDataElement element) {
		tell(l -> l.updateElement(element));
	}
}
