package com.ibm.wbimonitor.ute.itc.table;

/**
 * Edits the value column of the extended data tree, for the elements that hold a value.
 */
public class EventTreeCellModifier extends NamedValueCellModifier {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * @param tableEditor the editor of the tree
	 */
	public EventTreeCellModifier(ModelEventTableEditor tableEditor) {
		super(tableEditor);
	}

	public boolean canModify(Object element, String property) {
		return super.canModify(element, property) && !"noValue".equals(((ExtendedDataElement) element).getType()); //$NON-NLS-1$
	}

	protected void updateElement(Object element) {
		getTreeModel().updateElement((ExtendedDataElement) element);
	}

	/**
	 * @return the model of the tree that this modifier edits
	 */
	protected ModelEventTreeViewer getTreeModel() {
		return tableEditor.getModelEventTreeViewer();
	}
}
