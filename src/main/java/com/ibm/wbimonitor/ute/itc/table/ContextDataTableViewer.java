package com.ibm.wbimonitor.ute.itc.table;

/**
 * The context data of the selected event, as the context data table shows them.
 */
public class ContextDataTableViewer extends ViewerModel<ContextData, IContextDataTableViewer> {

	/**
	 * @param elements the context data to show
	 */
	public void setElements(ContextData[] elements) {
		tell(l -> l.clear());
		replace(elements);
	}

	/**
	 * @param element the element whose value changed
	 */
	public void updateElement(ContextData element) {
		tell(l -> l.updateElement(element));
	}
}
