package com.ibm.wbimonitor.ute.itc.table;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * Edits the value column of the extended data tree, for the elements that hold a value.
 */
public class EventTreeCellModifier implements ICellModifier {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	protected ModelEventTableEditor tableEditor;

	/**
	 * @param tableEditor the editor of the tree
	 */
	public EventTreeCellModifier(ModelEventTableEditor tableEditor) {
		this.tableEditor = tableEditor;
	}

	public boolean canModify(Object element, String property) {
		return tableEditor.getColumnNames().indexOf(property) == 2
				&& !"noValue".equals(((ExtendedDataElement) element).getType()); //$NON-NLS-1$
	}

	public Object getValue(Object element, String property) {
		return ((ExtendedDataElement) element).getValue();
	}

	public void modify(Object item, String property, Object value) {
		if (value != null) {
			ExtendedDataElement element = (ExtendedDataElement) ((Item) item).getData();
			element.setValue((String) value);
			getTreeModel().updateElement(element);
		}
	}

	/**
	 * @return the model of the tree that this modifier edits
	 */
	protected ModelEventTreeViewer getTreeModel() {
		return tableEditor.getModelEventTreeViewer();
	}
}
