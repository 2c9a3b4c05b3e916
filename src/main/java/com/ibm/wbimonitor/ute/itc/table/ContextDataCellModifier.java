package com.ibm.wbimonitor.ute.itc.table;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * Edits the value column of the context data table.
 */
public class ContextDataCellModifier implements ICellModifier {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private ModelEventTableEditor tableEditor;

	/**
	 * @param tableEditor the editor of the table
	 */
	public ContextDataCellModifier(ModelEventTableEditor tableEditor) {
		this.tableEditor = tableEditor;
	}

	public boolean canModify(Object element, String property) {
		return tableEditor.getColumnNames().indexOf(property) == 2;
	}

	public Object getValue(Object element, String property) {
		return ((ContextData) element).getValue();
	}

	public void modify(Object item, String property, Object value) {
		if (value != null) {
			ContextData element = (ContextData) ((Item) item).getData();
			element.setValue((String) value);
			tableEditor.getContextDataTableViewer().updateElement(element);
		}
	}
}
