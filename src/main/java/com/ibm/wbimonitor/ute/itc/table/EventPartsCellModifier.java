package com.ibm.wbimonitor.ute.itc.table;

import org.eclipse.jface.viewers.ICellModifier;

/**
 * The cell modifier of the event parts table. The parts come from the model,
 * and the paths of their XSD elements follow from them: no cell is modified.
 */
public class EventPartsCellModifier implements ICellModifier {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * @param tableEditor the editor of the table
	 */
	public EventPartsCellModifier(ModelEventTableEditor tableEditor) {
	}

	public boolean canModify(Object element, String property) {
		return false;
	}

	public Object getValue(Object element, String property) {
		return null;
	}

	public void modify(Object item, String property, Object value) {
		// no cell can be modified
	}
}
