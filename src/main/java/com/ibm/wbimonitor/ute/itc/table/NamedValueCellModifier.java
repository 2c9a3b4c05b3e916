package com.ibm.wbimonitor.ute.itc.table;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * Edits the value column of named values, and tells the viewer's model.
 */
public abstract class NamedValueCellModifier implements ICellModifier {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	protected ModelEventTableEditor tableEditor;

	/**
	 * @param tableEditor the editor of the viewer
	 */
	protected NamedValueCellModifier(ModelEventTableEditor tableEditor) {
		this.tableEditor = tableEditor;
	}

	public boolean canModify(Object element, String property) {
		return tableEditor.getColumnNames().indexOf(property) == 2;
	}

	public Object getValue(Object element, String property) {
		return ((NamedValue) element).getValue();
	}

	public void modify(Object item, String property, Object value) {
		if (value != null) {
			Object element = ((Item) item).getData();
			((NamedValue) element).setValue((String) value);
			updateElement(element);
		}
	}

	/**
	 * Tells the viewer's model that the element's value changed.
	 * @param element the element
	 */
	protected abstract void updateElement(Object element);
}
