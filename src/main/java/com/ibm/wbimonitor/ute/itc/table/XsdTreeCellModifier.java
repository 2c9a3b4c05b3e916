package com.ibm.wbimonitor.ute.itc.table;

/**
 * Edits the value column of the XSD element tree of the selected event part.
 */
public class XsdTreeCellModifier extends EventTreeCellModifier {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * @param tableEditor the editor of the tree
	 */
	public XsdTreeCellModifier(ModelEventTableEditor tableEditor) {
		super(tableEditor);
	}

	protected ModelEventTreeViewer getTreeModel() {
		return tableEditor.getModelXsdTreeViewer();
	}
}
