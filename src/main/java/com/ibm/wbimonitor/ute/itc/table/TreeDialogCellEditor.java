package com.ibm.wbimonitor.ute.itc.table;

import com.ibm.wbimonitor.ute.itc.ITCMessages;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The editor of the value column: its button opens a dialog to edit the value.
 */
public class TreeDialogCellEditor extends DialogCellEditor {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * @param parent the table or tree of the cell
	 */
	public TreeDialogCellEditor(Composite parent) {
		super(parent);
	}

	protected Object openDialogBox(Control cellEditorWindow) {
		InputDialog dialog = new InputDialog(cellEditorWindow.getShell(),
				ITCMessages.getString("TreeDialogCellEditor.title"), //$NON-NLS-1$
				ITCMessages.getString("ModelEventTableEditor.value"), (String) getValue(), null); //$NON-NLS-1$
		return dialog.open() == Window.OK ? dialog.getValue() : null;
	}
}
