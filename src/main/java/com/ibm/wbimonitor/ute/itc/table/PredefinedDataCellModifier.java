package com.ibm.wbimonitor.ute.itc.table;

/**
 * Edits the value column of the predefined data table.
 */
public class PredefinedDataCellModifier extends NamedValueCellModifier {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * @param tableEditor the editor of the table
	 */
	public PredefinedDataCellModifier(ModelEventTableEditor tableEditor) {
		super(tableEditor);
	}

	protected void updateElement(Object element) {
		tableEditor.getPredefinedDataTableViewer().updateElement((PredefinedData) element);
	}
}
