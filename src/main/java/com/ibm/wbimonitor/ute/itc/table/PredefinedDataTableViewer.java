package com.ibm.wbimonitor.ute.itc.table;

/**
 * The predefined data of the selected event, as the predefined data table shows them.
 */
public class PredefinedDataTableViewer extends ViewerModel<PredefinedData, IPredefinedDataTableViewer> {

	/**
	 * @param elements the predefined data to show
	 */
	public void setElements(PredefinedData[] elements) {
		tell(l -> l.clear());
		replace(elements);
	}

	/**
	 * @param element the element whose value changed
	 */
	public void updateElement(PredefinedData element) {
		tell(l -> l.updateElement(element));
	}
}
