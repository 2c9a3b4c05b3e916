package com.ibm.wbimonitor.ute.itc.table;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * Edits the value column of the predefined data table.
 */
public class PredefinedDataCellModifier implements ICellModifier {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private ModelEventTableEditor tableEditor;

	/**
	 * @param tableEditor the editor of the table
	 */
	public PredefinedDataCellModifier(ModelEventTableEditor tableEditor) {
		this.tableEditor = tableEditor;
	}

	public boolean canModify(Object element, String property) {
		return tableEditor.getColumnNames().indexOf(property) == 2;
	}

	public Object getValue(Object element, String property) {
		return ((PredefinedData) element).getValue();
	}

	public void modify(Object item, String property, Object value) {
		if (value != null) {
			PredefinedData element = (PredefinedData) ((Item) item).getData();
			element.setValue((String) value);
			tableEditor.getPredefinedDataTableViewer().updateElement(element);
		}
	}
}
