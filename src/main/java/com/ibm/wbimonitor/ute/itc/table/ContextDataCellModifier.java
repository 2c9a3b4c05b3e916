package com.ibm.wbimonitor.ute.itc.table;

/**
 * Edits the value column of the context data table.
 */
public class ContextDataCellModifier extends NamedValueCellModifier {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * @param tableEditor the editor of the table
	 */
	public ContextDataCellModifier(ModelEventTableEditor tableEditor) {
		super(tableEditor);
	}

	protected void updateElement(Object element) {
		tableEditor.getContextDataTableViewer().updateElement((ContextData) element);
	}
}
